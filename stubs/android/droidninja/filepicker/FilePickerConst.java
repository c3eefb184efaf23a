// Stand-in for FilePickerConst of droidninja filepicker (com.droidninja:filepicker 2.x), which is
// not served: the request code of pickFile and the result key of the picked documents' paths.
package droidninja.filepicker;

public class FilePickerConst {
    public static final int REQUEST_CODE_DOC = 234;
    public static final String KEY_SELECTED_DOCS = "SELECTED_DOCS";
}
