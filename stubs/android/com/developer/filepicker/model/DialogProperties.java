// Stand-in for DialogProperties of TutorialsAndroid FilePicker
// (com.github.TutorialsAndroid:FilePicker), which is not served: the settings of a
// FilePickerDialog. selection_mode 0 = single, 1 = multiple; selection_type 0 = files,
// 1 = directories, 2 = both; root bounds the browsing, offset is where it starts, error_dir is
// used when those cannot be read; extensions (without the dot) filter the files, null = all.
package com.developer.filepicker.model;

import java.io.File;

public class DialogProperties {
    public int selection_mode = 0;
    public int selection_type = 0;
    public File root = new File("/mnt");
    public File error_dir = new File("/mnt");
    public File offset = new File("/mnt");
    public String[] extensions = null;
    public boolean show_hidden_files = false;
}
