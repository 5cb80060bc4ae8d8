/*
 * Binds MessageEntity items to item_message_layout rows showing avatar, name, time and content.
 * Under each message, a nested ListView shows that message's replies through a CommentAdapter
 * created for that row. A delete icon appears when getIsvisible is true, and tapping it reports
 * the row position and the message's getPid to the onItemDeleteListener registered through
 * setOnItemDeleteClickListener.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import entity.MessageEntity;

import java.util.List;

import scientific.com.scientificapplication.R;

import view.CircleImageView;

/**
 * 这个类是留言界面的item适配器
 */
public class MessageAdapter extends BaseAdapter {
    private List<MessageEntity> list;
    private Context context;
    CommentAdapter adapetr;

    public MessageAdapter(Context context, List<MessageEntity> list, CommentAdapter adapetr) {
        this.context = context;
        this.adapetr = new CommentAdapter(context);
        // Kept by reference; the caller's changes show after notifyDataSetChanged.
        this.list = list;

    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public MessageEntity getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        // Rows are reused through the ViewHolder tag, so every field below is reassigned on each
        // bind.
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_message_layout, null);
            viewHolder.imageReplyDelete = (ImageView) convertView.findViewById(R.id.image_reply_delete);
            viewHolder.avater = (CircleImageView) convertView.findViewById(R.id.message_touxiang);
            viewHolder.name = (TextView) convertView.findViewById(R.id.msg_name);
            viewHolder.time = (TextView) convertView.findViewById(R.id.msg_date);
            viewHolder.content = (TextView) convertView.findViewById(R.id.message_content);
            viewHolder.commentlist = (ListView) convertView.findViewById(R.id.pinlun_list);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final MessageEntity entity=getItem(position);
        viewHolder.name.setText(entity.getName());
        // getAvater must not be null; an empty value falls back to the bundled default avatar.
        if (entity.getAvater().equals("")) {
            viewHolder.avater.setImageResource(R.mipmap.persion_defint);
        } else {
            ImageLoader.getInstance().displayImage(entity.getAvater(), viewHolder.avater);
        }

        viewHolder.time.setText(entity.getTime());
        viewHolder.content.setText(entity.getContent());

        //给评论设置数据
        if (entity.getCommentlist() != null && entity.getCommentlist().size() > 0) {
            CommentAdapter adapetr = new CommentAdapter(context);//每条留言用自己的回复列表
            adapetr.addAll(entity.getCommentlist());
            viewHolder.commentlist.setAdapter(adapetr);
            viewHolder.commentlist.setVisibility(View.VISIBLE);
        }else{
            viewHolder.commentlist.setVisibility(View.GONE);
            
        }

        // The icon is shown only when the entity flags it; its listener is attached either way.
        if (entity.getIsvisible()) {
            viewHolder.imageReplyDelete.setVisibility(View.VISIBLE);
        } else {
            viewHolder.imageReplyDelete.setVisibility(View.GONE);
        }
        // The listener must be registered before a tap, since it is called without a null check.
        // position and entity are captured at bind time.
        viewHolder.imageReplyDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemDeleteListener.onQuerenClick(position,entity.getPid());


            }
        });
        return convertView;
    }

    private onItemDeleteListener mOnItemDeleteListener;
    public void setOnItemDeleteClickListener(onItemDeleteListener mOnItemDeleteListener) {
        this.mOnItemDeleteListener = mOnItemDeleteListener;
    }
    public interface onItemDeleteListener {
        /**
         * Receives the tapped row position and the message id taken from getPid.
         */
        void onQuerenClick(int i,String messageid);
    }

    class ViewHolder {
        private CircleImageView avater;
        private TextView name;
        private TextView time;
        private TextView content;
        private ListView commentlist;
        private ImageView imageReplyDelete;
    }
}
