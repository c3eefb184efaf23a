// Stand-in for FilePickerDialog of TutorialsAndroid FilePicker
// (com.github.TutorialsAndroid:FilePicker), which is not served. A dialog listing a directory
// (from properties.offset, never above properties.root): tapping a directory opens it, ".." goes
// up, tapping a file ticks it, or in single mode selects it at once. "Select" hands the ticked
// paths (or, when directories may be selected and none is ticked, the open directory) to the
// DialogSelectionListener.
package com.developer.filepicker.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.developer.filepicker.controller.DialogSelectionListener;
import com.developer.filepicker.model.DialogProperties;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

public class FilePickerDialog extends Dialog {
    private static final int SINGLE_MODE = 0;
    private static final int FILE_SELECT = 0;
    private static final int DIR_SELECT = 1;

    private final DialogProperties properties;
    private DialogSelectionListener listener;
    private final LinkedHashSet<String> selected = new LinkedHashSet<>();
    private final List<File> entries = new ArrayList<>();
    private File current;
    private TextView pathView;
    private ArrayAdapter<String> adapter;

    public FilePickerDialog(Context context, DialogProperties properties) {
        super(context);
        this.properties = properties;
    }

    public void setDialogSelectionListener(DialogSelectionListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        layout.setPadding(16, 16, 16, 16);
        pathView = new TextView(context);
        pathView.setTextColor(Color.DKGRAY);
        layout.addView(pathView);
        ListView list = new ListView(context);
        list.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> onEntryClicked(position));
        layout.addView(list);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button cancel = new Button(context);
        cancel.setText("Cancel");
        cancel.setOnClickListener(v -> dismiss());
        Button select = new Button(context);
        select.setText("Select");
        select.setOnClickListener(v -> deliver());
        buttons.addView(cancel);
        buttons.addView(select);
        layout.addView(buttons);
        setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        File start = properties.offset;
        if (!isBrowsable(start) || !isInsideRoot(start)) {
            start = isBrowsable(properties.root) ? properties.root : properties.error_dir;
        }
        open(start);
    }

    private boolean isBrowsable(File dir) {
        return dir != null && dir.isDirectory() && dir.canRead();
    }

    private boolean isInsideRoot(File dir) {
        String root = properties.root.getAbsolutePath();
        String path = dir.getAbsolutePath();
        return path.equals(root) || path.startsWith(root.endsWith(File.separator) ? root : root + File.separator);
    }

    private void open(File dir) {
        current = dir;
        entries.clear();
        List<String> labels = new ArrayList<>();
        if (dir.getParentFile() != null && isInsideRoot(dir.getParentFile()) && !dir.equals(properties.root)) {
            entries.add(dir.getParentFile());
            labels.add("..");
        }
        File[] children = dir.listFiles();
        if (children != null) {
            Arrays.sort(children, (a, b) -> a.isDirectory() != b.isDirectory()
                    ? (a.isDirectory() ? -1 : 1) : a.getName().compareToIgnoreCase(b.getName()));
            for (File child : children) {
                if (child.isHidden() && !properties.show_hidden_files) {
                    continue;
                }
                if (child.isFile() && (properties.selection_type == DIR_SELECT || !hasAllowedExtension(child))) {
                    continue;
                }
                entries.add(child);
                labels.add(label(child));
            }
        }
        pathView.setText(dir.getAbsolutePath());
        adapter.clear();
        adapter.addAll(labels);
        adapter.notifyDataSetChanged();
    }

    private String label(File file) {
        String mark = selected.contains(file.getAbsolutePath()) ? "[x] " : "";
        return mark + file.getName() + (file.isDirectory() ? "/" : "");
    }

    private boolean hasAllowedExtension(File file) {
        if (properties.extensions == null || properties.extensions.length == 0) {
            return true;
        }
        String name = file.getName().toLowerCase(Locale.US);
        for (String extension : properties.extensions) {
            if (name.endsWith("." + extension.toLowerCase(Locale.US))) {
                return true;
            }
        }
        return false;
    }

    private void onEntryClicked(int position) {
        File file = entries.get(position);
        if (file.isDirectory()) {
            open(file);
            return;
        }
        String path = file.getAbsolutePath();
        if (properties.selection_mode == SINGLE_MODE) {
            selected.clear();
            selected.add(path);
            deliver();
        } else {
            if (!selected.remove(path)) {
                selected.add(path);
            }
            open(current);
        }
    }

    private void deliver() {
        if (selected.isEmpty() && properties.selection_type != FILE_SELECT) {
            selected.add(current.getAbsolutePath());
        }
        if (listener != null && !selected.isEmpty()) {
            listener.onSelectedFilePaths(selected.toArray(new String[0]));
        }
        dismiss();
    }
}
