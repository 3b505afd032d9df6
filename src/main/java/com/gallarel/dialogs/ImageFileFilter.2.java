package com.gallarel.dialogs;

import java.io.File;
import java.io.FilenameFilter;

import com.gallarel.util.FileUtils;

/**
 * Allows only the filenames that match a few image formats,
 * in addition to directories.
 * 
 */
final class ImageFileFilter implements FilenameFilter
{
  ImageFileFilter(ImageBrowser browser)
  {
  }

  /**
   * Directories are accepted outright. The extension is lowercased first, so JPG and jpg both
   * match.
   */
  public final boolean accept(File dir, String name) 
  {
    boolean retval = false; 
    
    if (dir.isDirectory()) 
    {
      return true;
    }
    
    String sfx;
    sfx = FileUtils.getExtension(dir.getName().toLowerCase());

    if (sfx.length() > 0) {
      if ("jpeg,jpg,gif,png".indexOf(sfx) >= 0)
      {
        return true;
      }
    }

    return retval;
  }    
}
