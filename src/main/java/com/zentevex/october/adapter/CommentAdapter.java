/*
 * Binds CommentRequest.Data comments into comment_item_old rows, and only the first row shows the
 * header. Each row shows the commenter's avatar, name, content and a formatted time, plus a block
 * quoting the parent comment when the comment has a pid. A tap on reply calls comment(messageid)
 * on the hosting CommentActivity. Child views are found once in the ViewHolder constructor and
 * reused through the view's tag.
 */
package com.zentevex.october.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentevex.october.R;
import com.zentevex.october.pages.CommentActivity;
import com.zentevex.october.request.CommentRequest;
import com.zentevex.october.util.SimpleImageLoader;
import com.zentevex.october.view.RoundNetworkImageView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class CommentAdapter extends ListAdapter<CommentRequest.Data> {

    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private SimpleDateFormat format2 = new SimpleDateFormat("MM-dd HH:mm");
    private String title;

    public CommentAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.comment_item_old, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Both visibility branches are set because a recycled view that was once row 0 would
        // otherwise keep its header.
        if (position == 0) {
            holder.llHeader.setVisibility(View.VISIBLE);
        } else {
            holder.llHeader.setVisibility(View.GONE);
        }

        final CommentRequest.Data comment = mList.get(position);

        // The empty-avatar branch passes a null URL so a recycled row stops showing the previous
        // commenter's image and falls back to default_avatar.
        if (!TextUtils.isEmpty(comment.zyz_avatar)) {
            holder.ivHead.setImageUrl(comment.zyz_avatar, SimpleImageLoader
                    .getImageLoader());
            holder.ivHead.setDefaultImageResId(R.mipmap.default_avatar);
            holder.ivHead.setErrorImageResId(R.mipmap.default_avatar);
        } else {
            holder.ivHead.setDefaultImageResId(R.mipmap.default_avatar);
            holder.ivHead.setImageUrl(null, SimpleImageLoader.getImageLoader());
            holder.ivHead.setImageResource(R.mipmap.default_avatar);
        }

        // Name and content are cleared to "" when empty, so text from a recycled row does not
        // carry over.
        if (!TextUtils.isEmpty(comment.zyz_name)) {
            holder.tvName.setText(comment.zyz_name);
        } else {
            holder.tvName.setText("");
        }

        if (!TextUtils.isEmpty(comment.content)) {
            holder.tvComment.setText(comment.content);
        } else {
            holder.tvComment.setText("");
        }

        // create_time is epoch seconds as a string; a non-numeric value throws. The current year
        // uses the short "MM-dd HH:mm" pattern, other years the full date pattern.
        if (!TextUtils.isEmpty(comment.create_time)) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(Long.parseLong(comment.create_time) * 1000L);
            Calendar now = Calendar.getInstance();
            if (now.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)) {
                holder.tvTime.setText(format2.format(calendar.getTime()));
            } else {
                holder.tvTime.setText(format.format(calendar.getTime()));
            }
        } else {
            holder.tvTime.setText("");
        }

        // Only pid decides whether the quote block is visible; the parent's name and content are
        // filled separately, so a reply whose parent fields are empty shows a visible block with
        // blank text.
        if (!TextUtils.isEmpty(comment.pid)) {
            holder.llPComment.setVisibility(View.VISIBLE);
        } else {
            holder.llPComment.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(comment.pid_content)) {
            holder.tvPComment.setText(comment.pid_content);
        } else {
            holder.tvPComment.setText("");
        }

        if (!TextUtils.isEmpty(comment.pid_zyz_name)) {
            holder.tvPname.setText(comment.pid_zyz_name);
        } else {
            holder.tvPname.setText("");
        }

        // A new listener that captures the final comment is attached on each bind. The tap does
        // nothing unless mContext is a CommentActivity.
        holder.tvReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mContext instanceof CommentActivity) {
                    ((CommentActivity) mContext).comment(comment.messageid);
                }
            }
        });

        return convertView;
    }

    class ViewHolder {
        RoundNetworkImageView ivHead;
        TextView tvName;
        TextView tvTime;
        TextView tvComment;
        TextView tvTitle;
        LinearLayout llHeader;

        LinearLayout llPComment;
        TextView tvPname;
        TextView tvPComment;
        TextView tvReply;

        /**
         * Looks up all child views once, when the row is first inflated.
         */
        public ViewHolder(View view) {
            ivHead = (RoundNetworkImageView) view.findViewById(R.id.ivHead);
            tvName = (TextView) view.findViewById(R.id.tvName);
            tvTime = (TextView) view.findViewById(R.id.tvTime);
            tvComment = (TextView) view.findViewById(R.id.tvComment);
            tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            llHeader = (LinearLayout) view.findViewById(R.id.llHeader);

            llPComment = (LinearLayout) view.findViewById(R.id.llPComment);
            tvPname = (TextView) view.findViewById(R.id.tvPname);
            tvPComment = (TextView) view.findViewById(R.id.tvPComment);
            tvReply = (TextView) view.findViewById(R.id.tvReply);
        }
    }
}
