/*
 * Turns a list of work comments into rows. update copies the comments and notifies the list.
 * getView binds avatar, nick name, time and body to a recycled or newly inflated row through its
 * Holder. Avatars load through RecyclingImageView with one shared circle transformer, and replies
 * get an HTML line built from the reply_link string.
 */
package com.syrovio.unbounded.activity.works;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.BitmapTransformerFactory;
import com.syrovio.unbounded.R;
import com.syrovio.unbounded.common.net.RecyclingImageView;
import com.syrovio.unbounded.common.net.model.GetDetailWorks;

import java.util.ArrayList;
import java.util.List;

/**
 * Comment rows (WorksCommentList data) for CommentActivity and NewDynamicDetailActivity: avatar,
 * nick name, body and time. getItem returns the GetDetailWorks.CommentList itself, which the
 * callers open in SubCommentActivity.
 */
public class CommentAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<GetDetailWorks.CommentList> datas = new ArrayList<GetDetailWorks.CommentList>();

    /**
     * One transformer is shared by every row, so each avatar bind reuses it instead of creating a
     * new one.
     */
    BitmapTransformerFactory.CircleBitmapTransformer transformer = new BitmapTransformerFactory.CircleBitmapTransformer();

    public CommentAdapter(Context context) {
        this.context = context;
    }

    public void update(List<GetDetailWorks.CommentList> datas) {
        this.datas.clear();
        this.datas.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public GetDetailWorks.CommentList getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            // Inflating with a null parent ignores the layout params of the item layout's root
            // view.
            convertView = View.inflate(context, R.layout.works_comment_item, null);
            holder = new Holder();
            holder.avatar = (RecyclingImageView) convertView.findViewById(R.id.avatar_view);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.description = (TextView) convertView.findViewById(R.id.description);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        GetDetailWorks.CommentList item = getItem(position);
        // The default avatar is passed for both drawable arguments, so either fallback of bind
        // shows the same avatar.
        holder.avatar.bind(item.header_Img, R.drawable.icon_avatar_default, R.drawable.icon_avatar_default, transformer);
        holder.name.setText(item.nick_name);
        holder.time.setText(item.created_at_str);
        // A reply names the replied-to user through the reply_link HTML string, as on the work's
        // detail page.
        if (item.be_comment != null) {
            // Both the nick name and the body are HTML-encoded before going into the markup, so a
            // nick name such as "<b>" shows as text instead of bold. String.valueOf turns a null
            // value into the text "null".
            holder.description.setText(Html.fromHtml(context.getString(R.string.reply_link,
                    TextUtils.htmlEncode(String.valueOf(item.be_comment.nick_name)),
                    TextUtils.htmlEncode(String.valueOf(item.body)))));
        } else {
            // Plain comments are set as text without HTML parsing.
            holder.description.setText(item.body);
        }
        return convertView;
    }

    static class Holder {
        RecyclingImageView avatar;
        TextView name, description, time;
    }
}
