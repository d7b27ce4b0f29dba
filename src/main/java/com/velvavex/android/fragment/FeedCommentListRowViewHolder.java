/*
 * Fills one comment row with the author name, the comment text, the creation date in short local
 * format and the author's profile picture loaded by Picasso. The constructor looks up the four
 * views once per row view, and updateViewFor rebinds them each time the row shows a comment.
 */
package com.velvavex.android.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.madgag.android.listviews.ViewHolder;
import com.velvavex.android.R;
import com.velvavex.android.core.PrApp;
import com.velvavex.android.server.model.Comment;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

@SuppressWarnings("all")
public class FeedCommentListRowViewHolder implements ViewHolder<Comment> {
    private final String selfUserId;
    
    private final FeedCommentListFragment fragment;
    
    private final PrApp app;
    
    private final ImageView thumbnail;
    
    private final TextView userNameView;
    
    private final TextView commentView;
    
    private final TextView dateView;
    
    public FeedCommentListRowViewHolder(final View view, final String selfUserId, final FeedCommentListFragment fragment, final PrApp app) {
        this.selfUserId = selfUserId;
        this.fragment = fragment;
        this.app = app;
        View _findViewById = view.findViewById(R.id.thumbnail);
        this.thumbnail = ((ImageView) _findViewById);
        // The text slots use the platform ids text1 and text2 plus the app's text3, so the row
        // layout must define all three.
        View _findViewById_1 = view.findViewById(android.R.id.text1);
        this.userNameView = ((TextView) _findViewById_1);
        View _findViewById_2 = view.findViewById(android.R.id.text2);
        this.commentView = ((TextView) _findViewById_2);
        View _findViewById_3 = view.findViewById(R.id.text3);
        this.dateView = ((TextView) _findViewById_3);
    }
    
    @Override
    public void updateViewFor(final Comment comment) {
        this.userNameView.setText(comment.user_name);
        String _text = comment.text;
        this.commentView.setText(_text);
        String _created_at = comment.created_at;
        // Parsing with the offset kept shows the date in the timestamp's own offset rather than
        // converting it to the device zone; malformed text throws IllegalArgumentException.
        DateTimeFormatter _dateTimeParser = ISODateTimeFormat.dateTimeParser();
        DateTimeFormatter _withOffsetParsed = _dateTimeParser.withOffsetParsed();
        DateTime when = _withOffsetParsed.parseDateTime(_created_at);
        DateTimeFormatter _shortDate = DateTimeFormat.shortDate();
        String _printCreatedAt = _shortDate.print(when);
        this.dateView.setText(_printCreatedAt);
        // Cleared first so a reused row doesn't show the previous author's picture while the new
        // one loads.
        this.thumbnail.setImageDrawable(null);
        String _user_profile_pic_url = comment.user_profile_pic_url;
        PrApp.getPicasso().load(_user_profile_pic_url).into(this.thumbnail);
    }
}
