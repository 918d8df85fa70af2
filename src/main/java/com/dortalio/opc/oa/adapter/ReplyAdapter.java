/*
 * Renders replies as rows with the author, date and text, plus up to four square thumbnails.
 * Thumbnails are loaded through AQuery with memory and file caching. The thumbnail size is
 * computed once in the constructor from the screen width, so four fit across a row. Each visible
 * thumbnail is tagged with its own URL and with a shared list of full-size URLs. It then forwards
 * clicks to the activity, which can read those tags to open the image set. The asynchronous load
 * callback compares the returned URL with the view's current tag, so a recycled row does not show
 * an image meant for an earlier reply.
 */
package com.dortalio.opc.oa.adapter;

import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.dortalio.entity.Reply;
import com.dortalio.opc.R;
import com.dortalio.opc.common.BaseActivity;
import com.dortalio.pojo.Image;
import com.dortalio.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class ReplyAdapter extends BaseAdapter {
    BaseActivity actiivty;
    List<Reply> replyList;
    LayoutInflater inflater;
    /**
     * Prefix from the photourl string resource; each image's relative url is appended to it.
     */
    String baseUrl;
    /**
     * Side length in pixels of every thumbnail, shared by params and the AQuery target width.
     */
    int width;
    final AQuery aq;
    DisplayMetrics dm;
    /**
     * One LayoutParams instance is reused for all four image views in every row.
     */
    LinearLayout.LayoutParams params;

    public ReplyAdapter(BaseActivity actiivty, List<Reply> replyList) {
        this.actiivty = actiivty;
        aq = new AQuery(actiivty);
        this.replyList = replyList;
        inflater = LayoutInflater.from(actiivty);
        baseUrl = actiivty.getString(R.string.photourl);

        dm = new DisplayMetrics();
        this.actiivty.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // A quarter of the screen width minus fixed spacing; for example, with widthPixels 1080
        // and dip2px returning 15, width is 270 - 10 - 15 = 245.
        width = (dm.widthPixels / 4) - 10 - DisplayUtil.dip2px(actiivty.opcApplication, 5);
        params = new LinearLayout.LayoutParams(width, width);

        params.setMargins(3, 3, 3, 0);
    }

    @Override
    public int getCount() {
        return replyList.size();
    }

    @Override
    public Object getItem(int arg0) {
        return replyList.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {

        return arg0;
    }

    @Override
    public View getView(int arg0, View convertView, ViewGroup arg2) {

        Reply reply = replyList.get(arg0);
        List<Image> images = reply.getImage();
        Holder holder;
        // On first use the row is inflated and its views are cached in a Holder; later calls get
        // the Holder back from the tag set at the end of getView.
        if (convertView == null) {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.oa_dynamic_reply_item, null);
            holder.name = (TextView) convertView.findViewById(R.id.dynamic_reply_item_name);
            holder.date = (TextView) convertView.findViewById(R.id.dynamic_reply_item_date);
            holder.info = (TextView) convertView.findViewById(R.id.dynamic_reply_item_info);
            holder.one = (ImageView) convertView.findViewById(R.id.dynamic_item_son_image_ryone);
            holder.two = (ImageView) convertView.findViewById(R.id.dynamic_item_son_image_rytwo);
            holder.three = (ImageView) convertView.findViewById(R.id.dynamic_item_son_image_rythree);
            holder.four = (ImageView) convertView.findViewById(R.id.dynamic_item_son_image_ryfour);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // A recycled row may still hold a previous reply's images, so all four are cleared and
        // hidden before the current reply's images are shown.
        holder.one.setImageDrawable(null);
        holder.two.setImageDrawable(null);
        holder.three.setImageDrawable(null);
        holder.four.setImageDrawable(null);
        holder.one.setVisibility(View.GONE);
        holder.two.setVisibility(View.GONE);
        holder.three.setVisibility(View.GONE);
        holder.four.setVisibility(View.GONE);
        if (images != null && images.size() > 0) {
            // index counts only images with a non-null url, so a null entry leaves no gap and the
            // next image takes its slot.
            int index = 0;
            // One list is shared by all thumbnails of this row and grows as slots fill, so after
            // the loop every visible thumbnail's tag_urls holds every URL added for the row.
            List<String> urlLists = new ArrayList<>();
            for (Image image : images) {
                if (image.getUrl() != null) {
                    if (index == 0) {
                        holder.one.setVisibility(View.VISIBLE);
                        String urlone = baseUrl + image.getUrl();
                        // The list entry drops every "/Mini" segment from the URL, while tag_url
                        // and the load keep the URL unchanged.
                        urlLists.add(urlone.replace("/Mini", ""));
                        holder.one.setTag(R.id.tag_url, urlone);
                        holder.one.setTag(R.id.tag_urls, urlLists);
                        // Loading is asynchronous; the tag_url set just above is what the callback
                        // compares against.
                        setImageHeight(holder.one, urlone);
                        if (actiivty != null)
                            holder.one.setOnClickListener(actiivty);
                        else
                            holder.one.setOnClickListener(actiivty);
                    }
                    if (index == 1) {
                        holder.two.setVisibility(View.VISIBLE);
                        String urlone = baseUrl + image.getUrl();
                        urlLists.add(urlone.replace("/Mini", ""));
                        holder.two.setTag(R.id.tag_url, urlone);
                        holder.two.setTag(R.id.tag_urls, urlLists);
                        setImageHeight(holder.two, urlone);
                        if (actiivty != null)
                            holder.two.setOnClickListener(actiivty);
                        else
                            holder.two.setOnClickListener(actiivty);
                    }
                    if (index == 2) {
                        holder.three.setVisibility(View.VISIBLE);
                        String urlone = baseUrl + image.getUrl();
                        urlLists.add(urlone.replace("/Mini", ""));
                        holder.three.setTag(R.id.tag_url, urlone);
                        holder.three.setTag(R.id.tag_urls, urlLists);
                        setImageHeight(holder.three, urlone);
                        if (actiivty != null)
                            holder.three.setOnClickListener(actiivty);
                        else
                            holder.three.setOnClickListener(actiivty);
                    }
                    if (index == 3) {
                        holder.four.setVisibility(View.VISIBLE);
                        String urlone = baseUrl + image.getUrl();
                        urlLists.add(urlone.replace("/Mini", ""));
                        holder.four.setTag(R.id.tag_url, urlone);
                        holder.four.setTag(R.id.tag_urls, urlLists);
                        setImageHeight(holder.four, urlone);
                        if (actiivty != null)
                            holder.four.setOnClickListener(actiivty);
                        else
                            holder.four.setOnClickListener(actiivty);
                    }
                    // Images after the fourth still advance index but match no slot, so they are
                    // neither shown nor added to urlLists.
                    index++;
                }
            }
        }

        holder.name.setText(reply.getEmployee() + ":");
        holder.date.setText(reply.getCreatedOn());
        holder.info.setText(reply.getReply());
        // The tag is set on every call, including the first inflate, so the recycle branch always
        // finds a Holder.
        convertView.setTag(holder);
        return convertView;
    }

    /**
     * Sets the fixed square size and CENTER scaling, then asks AQuery for the bitmap with memory
     * and file caching, target width, and no fallback image.
     */
    public void setImageHeight(final ImageView image, String url) {
        image.setLayoutParams(params);
        image.setScaleType(ImageView.ScaleType.CENTER);
        aq.id(image).image(url, true, true, width, 0, new BitmapAjaxCallback() {
            @Override
            protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
                // only apply the bitmap if the view still shows this url
                if (url.equals(iv.getTag(R.id.tag_url))) {
                    image.setImageBitmap(bm);
                }

            }
        });
    }

    class Holder {
        TextView name;
        TextView date;
        TextView info;
        ImageView one;
        ImageView two;
        ImageView three;
        ImageView four;
    }

}
