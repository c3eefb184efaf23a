// Stand-in for DialogSelectionListener of TutorialsAndroid FilePicker
// (com.github.TutorialsAndroid:FilePicker), which is not served: receives the chosen paths.
package com.developer.filepicker.controller;

public interface DialogSelectionListener {
    void onSelectedFilePaths(String[] files);
}
