/*
 * Builds and shows alert dialogs through static state: loadView inflates a layout into a new
 * dialog and keeps both in fields that getView, the setters, show and dismiss act on. showDialog
 * follows this path for the version-update layout and hands both button clicks to the caller's
 * listener. Loading another dialog replaces the fields, so the helpers reach only the latest one.
 */
package version;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import scientific.com.scientificapplication.R;

public class DialogUtils {
    static View view;
    static AlertDialog dialog;
    private static DialogOnClickListenner listenner;

    public static AlertDialog loadView(int resId, Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        dialog = builder.create();
        view = View.inflate(context, resId, null);
        // Zero spacing lets the inflated layout fill the dialog to its edges.
        dialog.setView(view, 0, 0, 0, 0);
        return dialog;
    }

    public static View getView(int id) {
        return view.findViewById(id);
    }

    /**
     * Each setter casts the found view, so the id must belong to a view of that type in the loaded
     * layout.
     */
    public static void setText(int id, String text) {
        TextView v = (TextView) getView(id);
        v.setText(text);
    }

    public static void setButtonText(int id, String text) {
        Button bt = (Button) getView(id);
        bt.setText(text);
    }

    public static void setImageBitmap(int id, Bitmap bitmap) {
        ImageView iv = (ImageView) getView(id);
        iv.setImageBitmap(bitmap);
    }

    public static void show() {
        dialog.show();
    }

    public static void dismiss() {
        dialog.dismiss();
    }

    public static void showDialog(Context context, final DialogOnClickListenner listenner) {
        DialogUtils.listenner = listenner;

        DialogUtils.loadView(R.layout.dialog_versionupdate, context);
        DialogUtils.getView(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clicks don't dismiss the dialog here; the listener receives it and decides.
                listenner.btnCancelClick(dialog);
            }
        });
        getView(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listenner.btnConfirmClick(dialog);
            }
        });
        DialogUtils.show();
    }

    public interface DialogOnClickListenner {
        void btnCancelClick(Dialog dialog);

        void btnConfirmClick(Dialog dialog);
    }

}
