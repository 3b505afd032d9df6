package com.gallarel.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

import com.gallarel.dialogs.ProgressListener;

/**
 * Runs an external tool and waits for it. Its output (standard output and error together) is
 * collected line by line in the buffer, and each line is also handed to the callback with the
 * given action number, so the caller can follow the tool's progress. The progress listener gets
 * the process, so cancelling can end it.
 */
public final class ProcessRunner {

	private ProcessRunner() {
	}

	/**
	 * @param useShell run the command line through the system shell (cmd /c or sh -c)
	 * @return the tool's exit code, or -1 when it could not be run or was interrupted
	 */
	public static int execute(String[] command, StringBuffer output, ProgressListener progress,
			ValueCallback callback, int action, boolean useShell) {
		String[] cmd = command.clone();
		// A tool that is not where the caller points (a bare name such as hdiutil, a Windows or
		// Mac bundle path) is taken by its name from the tools folder when it is there.
		File tool = new File(Messages.getString("CDRToolsDir"),
				cmd[0].substring(Math.max(cmd[0].lastIndexOf('/'), cmd[0].lastIndexOf('\\')) + 1));
		if (!new File(cmd[0]).isFile() && tool.isFile()) {
			cmd[0] = tool.getAbsolutePath();
		}
		if (useShell) {
			StringBuilder line = new StringBuilder();
			for (String part : cmd) {
				line.append(line.length() == 0 ? "" : " ").append(part);
			}
			cmd = AppUtil.isWindows() ? new String[] { "cmd", "/c", line.toString() }
					: new String[] { "sh", "-c", line.toString() };
		}
		Process process = null;
		try {
			ProcessBuilder builder = new ProcessBuilder(cmd);
			builder.redirectErrorStream(true);
			process = builder.start();
			if (progress != null) {
				progress.setProcess(process);
			}
			BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
			try {
				String line;
				while ((line = in.readLine()) != null) {
					output.append(line).append('\n');
					if (callback != null) {
						callback.accept(line, action);
					}
				}
			} finally {
				in.close();
			}
			return process.waitFor();
		} catch (IOException e) {
			if (process != null) process.destroy();
			ErrorReporter.log(e);
			return -1;
		} catch (InterruptedException e) {
			process.destroy();
			Thread.currentThread().interrupt();
			return -1;
		}
	}

	public static int run(String[] command, StringBuffer output, ProgressListener progress,
			ValueCallback callback, int action, boolean useShell) {
		return execute(command, output, progress, callback, action, useShell);
	}
}
