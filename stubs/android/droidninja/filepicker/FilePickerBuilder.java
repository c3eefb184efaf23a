// Stand-in for FilePickerBuilder of droidninja filepicker (com.droidninja:filepicker 2.x), which is
// not served. It collects the allowed file types (the default document types unless
// enableDocSupport(false), plus each addFileSupport) and pickFile starts FilePickerActivity for
// FilePickerConst.REQUEST_CODE_DOC.
package droidninja.filepicker;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Arrays;

public class FilePickerBuilder {
    static final String EXTRA_THEME = "theme";
    static final String EXTRA_MAX_COUNT = "maxCount";
    static final String EXTRA_EXTENSIONS = "extensions";

    private static final String[] DEFAULT_DOC_TYPES = {"pdf", "doc", "docx", "ppt", "pptx", "xls", "xlsx", "txt"};

    private int theme;
    private int maxCount = 1;
    private boolean docSupport = true;
    private final ArrayList<String> extensions = new ArrayList<>();

    public static FilePickerBuilder getInstance() {
        return new FilePickerBuilder();
    }

    public FilePickerBuilder setActivityTheme(int theme) {
        this.theme = theme;
        return this;
    }

    public FilePickerBuilder setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    public FilePickerBuilder addFileSupport(String title, String[] extensions) {
        this.extensions.addAll(Arrays.asList(extensions));
        return this;
    }

    public FilePickerBuilder enableDocSupport(boolean docSupport) {
        this.docSupport = docSupport;
        return this;
    }

    public void pickFile(Activity activity) {
        ArrayList<String> allowed = new ArrayList<>(extensions);
        if (docSupport) {
            allowed.addAll(Arrays.asList(DEFAULT_DOC_TYPES));
        }
        Intent intent = new Intent(activity, FilePickerActivity.class);
        intent.putExtra(EXTRA_THEME, theme);
        intent.putExtra(EXTRA_MAX_COUNT, maxCount);
        intent.putStringArrayListExtra(EXTRA_EXTENSIONS, allowed);
        activity.startActivityForResult(intent, FilePickerConst.REQUEST_CODE_DOC);
    }
}
