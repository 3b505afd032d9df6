/*
 * Records microphone input into memory in a small modal dialog that shows the elapsed time. run
 * does the work: it opens a 44.1 kHz, 16-bit, mono, signed, big-endian input line and reads chunks
 * until stopRequested is set or a read returns -1. It then wraps the bytes in an AudioInputStream,
 * hands it to the EditPageDialog through setRecordedAudio and hides itself. Failures opening the
 * line or rewinding the stream hide the dialog without handing any audio back.
 */
package com.gallarel.dialogs;

import com.gallarel.util.ErrorReporter;
import com.gallarel.util.Messages;

import java.awt.Font;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.TargetDataLine;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;

public final class RecordingDialog extends JDialog implements Runnable {
  private JLabel timeLabel = new JLabel();	

  private TargetDataLine line;
  private JButton stopButton = new JButton();
  /**
   * Volatile so that the read loop in run sees a stop request written by a different thread.
   */
  volatile boolean stopRequested = false;
  private EditPageDialog parent;

  public RecordingDialog(EditPageDialog parent, JDialog parent2) {
	super(parent2);
	this.parent = parent;
    try { 
        // Stop is the default button, so Enter ends the recording as a click would.
        getRootPane().setDefaultButton(stopButton);
        JLabel jLabel1 = new JLabel();
        jLabel1.setBounds(20, 10, 250, 20);
        jLabel1.setText(Messages
						.getString("Recording"));
  
        timeLabel.setBounds(40, 42, 180, 24);
        Font f = timeLabel.getFont();
        Font f2 = new Font(f.getName(), Font.BOLD, f.getSize() + 2);
        timeLabel.setFont(f2);
        
        stopButton.setBounds(210, 35, 90, 28);
        stopButton.setText(Messages.getString("Stop"));
        stopButton.setDefaultCapable(true);
        stopButton.addActionListener(new ResultConfirmListener(this));
  
        this.setSize(310, 125);
        this.setResizable(false);
        this.setModal(true);
        this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        // With a null layout, each child appears only where its setBounds values put it, inside
        // the fixed 310 by 125 window.
        this.getContentPane().setLayout(null);
        this.getContentPane().add(jLabel1, null);
        this.getContentPane().add(timeLabel, null);
        this.getContentPane().add(stopButton, null);  
    }
    catch(Exception e) {
      e.printStackTrace();
    }	  

	this.setLocationRelativeTo(parent2);
	// Centres over parent2, then moves 50 pixels down.
	this.setLocation(this.getX(), this.getY()+50);
  }
  
  
  
  public final void run() {

    // Mono 16-bit samples give a frame size of 2 bytes, which the buffer and length arithmetic
    // below relies on.
    AudioFormat  audioFormat = new AudioFormat(44100.0f, 16, 1, true, true);

    Class lineClass = TargetDataLine.class;
    DataLine.Info      info = new DataLine.Info(lineClass, audioFormat);

    // Without a matching input line, the dialog hides and shows an error instead of recording.
    if (!AudioSystem.isLineSupported(info)) {
      System.out.println("Line matching " + info + " not supported.");
      setVisible(false);
      ErrorReporter.showError("An audio input device was not found or is not supported.", this.getParent());
      return;
    }

    try {
      line = (TargetDataLine) AudioSystem.getLine(info);
      line.open(audioFormat, line.getBufferSize());
    } catch (LineUnavailableException ex) { 
      System.out.println("Unable to open the line: " + ex);
      setVisible(false);
      return;
    } catch (Exception ex) { 
        System.out.println(ex.toString());
        setVisible(false);
        return;
    }

    ByteArrayOutputStream out  = new ByteArrayOutputStream();
    int                  frameSizeInBytes = audioFormat.getFrameSize();
    // Reads in chunks sized from an eighth of the line buffer, e.g. an 88200-byte buffer gives
    // 11025 frames and 22050-byte reads.
    int                  bufferLengthInFrames = line.getBufferSize() / 8;
    int                  bufferLengthInBytes = bufferLengthInFrames * frameSizeInBytes;
    byte[]              data = new byte[bufferLengthInBytes];
    int                  numBytesRead;

    line.start();

    // read blocks until the requested bytes arrive, so a stop request is noticed only after the
    // current chunk completes.
    while (!stopRequested) {
        if ((numBytesRead = line.read(data,
                                      0,
                                      bufferLengthInBytes)) == -1) {
            break;
        }
        out.write(data, 0, numBytesRead);
        // The position is truncated to whole milliseconds and then shown as seconds, e.g.
        // 2,345,678 µs gives 2345 ms and "Length: 2.345".
        long q = line.getMicrosecondPosition() / 1000;
        double seconds = (double)q / (double)1000;
        timeLabel.setText("Length: " + String.valueOf(seconds));
    }

    // The line is stopped, closed and dropped before the data is used, which frees the input
    // device.
    line.stop();
    line.close();
    line = null;
    
    try {
		out.flush();
		out.close();
	} catch (IOException e) {
		e.printStackTrace();
	}     
    byte[] actualAudio = out.toByteArray();
    ByteArrayInputStream bis = new ByteArrayInputStream(actualAudio);
    // The frame count is the byte count divided by the frame size, e.g. 88200 bytes give 44100
    // frames, one second at this rate.
    AudioInputStream ais = new AudioInputStream(bis, audioFormat, actualAudio.length / frameSizeInBytes);

    try {
        // Rewinds to the start before the stream is handed over; if this fails, nothing is passed
        // to the parent.
        ais.reset();
    } catch (Exception ioe) {
        ioe.printStackTrace();
        setVisible(false);
        return;
    }

    parent.setRecordedAudio(ais);
    setVisible(false);
  }

}
