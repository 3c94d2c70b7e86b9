/*
 * Asks for a file name and a type from the given list, prefilled with the default name and the
 * first type, and shows itself as soon as it is constructed. On Save, FileSaveOkListener sends the
 * message with the typed name and the chosen position, while Cancel only dismisses. The
 * package-visible fields are the ones those listeners read.
 */
package com.ixdedex.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.ixdedex.ringtonemaker.R;

import java.util.ArrayList;

public class FileSaveDialog {
    AlertDialog dialog;
    EditText fileNameText;
    /**
     * Both listeners are created during field setup, before the constructor body runs, and they
     * only keep this reference until a click.
     */
    private DialogInterface.OnClickListener okListener = new FileSaveOkListener(this);
    private DialogInterface.OnClickListener cancelListener = new FileSaveCancelListener(this);
    Message message;
    Spinner typeSpinner;
    private int selectedType;
    private ArrayList types;
    private String defaultName;

    public FileSaveDialog(Context context, Resources resources,
                          String defaultName, ArrayList types, Message message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context)
                .inflate(R.layout.file_save, null);
        builder.setView(view);
        this.types = types;
        fileNameText = (EditText) view.findViewById(R.id.filename);
        this.defaultName = defaultName;

        // make spinner
        ArrayAdapter adapter = new ArrayAdapter(context,
                android.R.layout.simple_spinner_item, this.types);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        typeSpinner = (Spinner) view.findViewById(R.id.ringtone_type);
        typeSpinner.setAdapter(adapter);
        // Position 0 is preselected, but with an empty list the spinner has no selection and
        // reports -1.
        typeSpinner.setSelection(0);
        selectedType = 0;

        fileNameText.setText(this.defaultName);
        selectedType = typeSpinner.getSelectedItemPosition();
        builder.setTitle(resources.getString(R.string.file_save_title));
        builder.setPositiveButton(R.string.file_save_button_save, okListener);
        builder.setNegativeButton(R.string.cancel, cancelListener);
        this.message = message;
        dialog = builder.create();
        dialog.show();
    }
}
