/*
 * Shows the user's own messages from four parallel string lists (content, name, date, avatar URL),
 * where one index is one row. Tapping a row's delete icon opens a full-width AlertDialog; its
 * delete text removes that index from all four lists, refreshes the list and closes the dialog.
 * The constructor sets up the global ImageLoader used for the avatars.
 */
package adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

import scientific.com.scientificapplication.R;

import view.CircleImageView;

/**
 * 这个类是我的留言界面item的适配器
 */
public class MessageMyAdapter extends BaseAdapter {
    private Context context;
    /**
     * The four lists must stay the same length: getCount uses messagecontent's size, and getView
     * reads the same index from each list.
     */
    ArrayList<String> messagecontent = new ArrayList<>();
    ArrayList<String> message_name = new ArrayList<>();
    ArrayList<String> date = new ArrayList<>();
    ArrayList<String> avatar = new ArrayList<>();
    private PopupWindow ePopWindow;
    /**
     * Holds the most recently created dialog so the delete click inside it can dismiss it.
     */
    private AlertDialog dialog;

    public MessageMyAdapter(Context context, ArrayList<String> messagecontent, ArrayList<String> message_name, ArrayList<String> date, ArrayList<String> avatar) {
        this.context = context;
        this.message_name = message_name;
        this.messagecontent = messagecontent;
        this.date = date;
        this.avatar = avatar;
        ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(context);
        ImageLoader.getInstance().init(config);

    }


    @Override
    public int getCount() {
        // Only messagecontent decides the row count; a shorter name, date or avatar list would
        // fail in getView at that index.
        return messagecontent.size();
    }

    @Override
    public Object getItem(int i) {
        // Rows read the lists directly in getView, so getItem and getItemId are not used to bind
        // data.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_message_layout, null);
            viewHolder = new ViewHolder(convertView);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.message_content.setText(messagecontent.get(position));
        viewHolder.name.setText(message_name.get(position));
        viewHolder.msg_date.setText(date.get(position));
        // The avatar URL is loaded as given, with no empty-string fallback, unlike the other
        // message adapter.
        ImageLoader.getInstance().displayImage(avatar.get(position), viewHolder.touxiang);
        // A new listener is attached on every bind, so it always captures the row's current
        // position.
        viewHolder.imageReplyDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                View view = View.inflate(context, R.layout.item_reply_delete, null);
                TextView delete = (TextView) view.findViewById(R.id.delete_liuyan);
                delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The same index is removed from all four lists to keep them aligned. For
                        // example, deleting position 1 of three rows moves the old row 2 to index
                        // 1. notifyDataSetChanged then rebinds the rows so their listeners capture
                        // the new positions.
                        messagecontent.remove(position);
                        message_name.remove(position);
                        date.remove(position);
                        avatar.remove(position);
                        notifyDataSetChanged();
                        // Dismisses the dialog created for this tap, which is stored in the dialog
                        // field.
                        dialog.dismiss();

                    }
                });
                builder.setView(view);
                builder.setCancelable(true);
                dialog = builder.create();
                dialog.show();
                // The window is adjusted after show(), clearing the decor padding and setting the
                // width to MATCH_PARENT so the dialog spans the screen width.
                Window dialogWindow = dialog.getWindow();
                dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
                WindowManager.LayoutParams p = dialogWindow.getAttributes(); //获取对话框当前的参数值
                p.width = WindowManager.LayoutParams.MATCH_PARENT; //宽度设置为屏幕
                dialogWindow.setAttributes(p);
            }
        });

        return convertView;
    }

    public class ViewHolder {
        private ImageView imageReplyDelete;
        private TextView message_content;
        private CircleImageView touxiang;
        private TextView name;
        private TextView msg_date;

        /**
         * Looks up each child view once when the row is inflated; later binds reuse them through
         * the tag.
         */
        public ViewHolder(View view1) {
            imageReplyDelete = (ImageView) view1.findViewById(R.id.image_reply_delete);
            message_content = (TextView) view1.findViewById(R.id.message_content);
            touxiang = (CircleImageView) view1.findViewById(R.id.message_touxiang);
            name = (TextView) view1.findViewById(R.id.msg_name);
            msg_date = (TextView) view1.findViewById(R.id.msg_date);
        }
    }
}
