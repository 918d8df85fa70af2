/*
 * Feeds an expandable list where each group row is a Dynamic item and its children are that item's
 * Reply entries. getGroupView fills a recycled Holer row with the item's text fields, up to four
 * thumbnails, and an optional RcvReply block with its own name-prefixed text and up to four
 * smaller thumbnails. getChildView fills a Holer2 row with the reply's coloured name prefix and up
 * to four thumbnails. Images load through AQuery in setImageHeight or setzsImageHeight, sized by
 * square layout params that a constructor computes once from the screen width. Clicks go to
 * MessageMain when the second constructor supplied one, otherwise to the activity, which reads the
 * view tags set here.
 */
package com.dortalio.opc.oa.adapter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.dortalio.entity.RcvReply;
import com.dortalio.entity.Reply;
import com.dortalio.opc.R;
import com.dortalio.opc.common.BaseActivity;
import com.dortalio.opc.oa.MessageMain;
import com.dortalio.pojo.Dynamic;
import com.dortalio.pojo.Image;
import com.dortalio.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class DynamicAdapter extends BaseExpandableListAdapter {

    LayoutInflater inflater;
    List<Dynamic> parentList;
    BaseActivity actiivty;
    DisplayMetrics dm;
    /**
     * Side in pixels of every square group and reply thumbnail, also passed to AQuery as the
     * target width.
     */
    int width;
    /**
     * A single LayoutParams instance shared by every non-zs thumbnail, so the margins set in the
     * constructor apply to all of them.
     */
    LinearLayout.LayoutParams params;
    final AQuery aq;
    /**
     * Prefix from R.string.photourl placed before every image url taken from the model.
     */
    String baseUrl;
    /**
     * One span instance reused for every name prefix; it is safe to reuse because the builder is
     * cleared before each new span is set.
     */
    ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.parseColor("#16ae94"));
    ForegroundColorSpan yellowSpan = new ForegroundColorSpan(R.color.gree2);
    BackgroundColorSpan backSpan = new BackgroundColorSpan(R.color.gree2);
    /**
     * Shared by all rows; each use clears it first, so text from the previous row never leaks into
     * the next.
     */
    SpannableStringBuilder builder = new SpannableStringBuilder();
    /**
     * Stays null when the first constructor is used, and then every click listener is the
     * activity.
     */
    MessageMain messageMain;

    /**
     * Builds an adapter whose clicks go to the given activity; the screen width in dm decides the
     * thumbnail sizes.
     */
    public DynamicAdapter(List<Dynamic> parentList, BaseActivity actiivty,
                          DisplayMetrics dm) {
        super();
        inflater = LayoutInflater.from(actiivty);
        this.parentList = parentList;
        this.actiivty = actiivty;
        aq = new AQuery(actiivty);
        this.dm = dm;


        // Quarter of the screen width minus fixed padding, e.g. 1080 px wide gives 1080/4 = 270,
        // minus 10 = 260, minus DisplayUtil.dip2px(5).
        width = dm.widthPixels / 4 - 10 - DisplayUtil.dip2px(actiivty.opcApplication, 5);
        params = new LinearLayout.LayoutParams(
                width,
                width);

        // Width minus 50 px is converted with px2dip, divided by four with integer division,
        // reduced by 5, then converted back with dip2px, giving the smaller side of the RcvReply
        // thumbnails.
        zswidth = DisplayUtil.dip2px(actiivty.opcApplication, DisplayUtil.px2dip( actiivty.opcApplication, dm.widthPixels-50)/ 4-5);
        zsparams = new LinearLayout.LayoutParams(
                zswidth,
                zswidth);
        // Margins are set after both params exist; because each object is shared, every thumbnail
        // gets the same 3-pixel left, top and right gaps.
        params.setMargins(3, 3, 3, 0);
        zsparams.setMargins(3, 3, 3, 0);

        baseUrl = actiivty.getString(R.string.photourl);
    }

    /**
     * Same setup for a MessageMain host, which also becomes the click listener; it subtracts 20
     * and 100 instead of 10 and 50, so thumbnails are slightly smaller than with the first
     * constructor.
     */
    public DynamicAdapter(List<Dynamic> parentList, MessageMain messageMain,
                          DisplayMetrics dm) {
        super();
        // Assigned first because aq, baseUrl and inflater below all need this context.
        actiivty = messageMain;
        aq = new AQuery(actiivty);
        baseUrl = actiivty.getString(R.string.photourl);
        inflater = LayoutInflater.from(actiivty);
        this.parentList = parentList;
        this.messageMain = messageMain;
        this.dm = dm;


        // E.g. 1080 px wide gives 270 - 20 = 250, minus DisplayUtil.dip2px(5).
        width = dm.widthPixels / 4 - 20 - DisplayUtil.dip2px(actiivty.opcApplication, 5);
        params = new LinearLayout.LayoutParams(
                width,
                width);

        zswidth = DisplayUtil.dip2px(actiivty.opcApplication, DisplayUtil.px2dip( actiivty.opcApplication, dm.widthPixels-100)/ 4-5);
        zsparams = new LinearLayout.LayoutParams(
                zswidth,
                zswidth);
        params.setMargins(3, 3, 3, 0);
        zsparams.setMargins(3, 3, 3, 0);
    }

    /**
     * Positions index straight into parentList and that item's reply list, so they must be in
     * range.
     */
    @Override
    public Object getChild(int arg0, int arg1) {
        return parentList.get(arg0).getReply().get(arg1);
    }

    /**
     * The child position serves as its id, matching hasStableIds returning false.
     */
    @Override
    public long getChildId(int arg0, int arg1) {
        return arg1;
    }

    /**
     * Renders one reply row: arg0 is the group position, arg1 the reply position, and convertView
     * a possibly recycled row.
     */
    @Override
    public View getChildView(int arg0, int arg1, boolean arg2, View convertView,
                             ViewGroup arg4) {
        // Returns null instead of a view when there are no groups or the group has no replies.
        if (parentList.size() == 0) return null;
        List<Reply> list = parentList.get(arg0).getReply();

        int size = list.size();

        if (size == 0) return null;
        final Reply info = list.get(arg1);
        List<Image> listImage = info.getImage();
        Holer2 holder = null;
        // A new row is inflated and its views looked up once; its holder is attached as the tag at
        // the end of the method.
        if (convertView == null) {
            holder = new Holer2();
            convertView = inflater.inflate(R.layout.oa_dynamic_item_son, null);

            holder.name = (TextView) convertView.findViewById(R.id.dynamic_item_parent_csong);


            holder.divide = (ImageView) convertView.findViewById(R.id.dynamic_item_son_divide);


            holder.one = (ImageView) convertView.findViewById(R.id.dynamic_item_son_image_ryone);
            holder.two = (ImageView) convertView.findViewById(R.id.dynamic_item_son_image_rytwo);
            holder.three = (ImageView) convertView.findViewById(R.id.dynamic_item_son_image_rythree);
            holder.four = (ImageView) convertView.findViewById(R.id.dynamic_item_son_image_ryfour);
        } else {
            holder = (Holer2) convertView.getTag();
        }
        // The divider appears only under the last reply of a group, e.g. with three replies only
        // position 2 shows it.
        if (list.indexOf(info) == size - 1)
            holder.divide.setVisibility(View.VISIBLE);
        else holder.divide.setVisibility(View.GONE);

        // Recycled rows may still show the previous reply's images, so all four slots are cleared
        // and hidden before refilling.
        holder.one.setImageDrawable(null);
        holder.two.setImageDrawable(null);
        holder.three.setImageDrawable(null);
        holder.four.setImageDrawable(null);
        holder.one.setVisibility(View.GONE);
        holder.two.setVisibility(View.GONE);
        holder.three.setVisibility(View.GONE);
        holder.four.setVisibility(View.GONE);
        if (listImage != null && listImage.size() > 0) {
            int index = 0;
            // One list object is tagged onto every filled slot, so after the loop each slot sees
            // all urls of this reply, not only those before it.
            List<String> listurl = new ArrayList<String>();
            for (Image image : listImage) {
                // Images with a null url take no slot; e.g. urls [null, a, b] fill slots one and
                // two, not two and three.
                if (image.getUrl() != null) {
                    if (index == 0) {

                        holder.one.setVisibility(View.VISIBLE);
                        String urlone = baseUrl + image.getUrl();
                        // The click list stores the url with "/Mini" removed, while tag_url keeps
                        // the original one that is loaded into the thumbnail.
                        listurl.add(urlone.replace("/Mini",""));
                        holder.one.setTag(R.id.tag_url, urlone);
                        holder.one.setTag(R.id.tag_urls, listurl);
                        // The tag_url must already be set here, because the load callback compares
                        // against it.
                        setImageHeight(holder.one, urlone);
                        if (messageMain != null) holder.one.setOnClickListener(messageMain);
                        else holder.one.setOnClickListener(actiivty);

                    }
                    if (index == 1) {

                        holder.two.setVisibility(View.VISIBLE);
                        String urlone = baseUrl + image.getUrl();
                        listurl.add(urlone.replace("/Mini",""));
                        holder.two.setTag(R.id.tag_url, urlone);
                        holder.two.setTag(R.id.tag_urls, listurl);
                        setImageHeight(holder.two, urlone);
                        if (messageMain != null) holder.two.setOnClickListener(messageMain);
                        else holder.two.setOnClickListener(actiivty);

                    }
                    if (index == 2) {

                        holder.three.setVisibility(View.VISIBLE);
                        String urlone = baseUrl + image.getUrl();
                        listurl.add(urlone.replace("/Mini",""));
                        holder.three.setTag(R.id.tag_url, urlone);
                        holder.three.setTag(R.id.tag_urls, listurl);
                        setImageHeight(holder.three, urlone);
                        if (messageMain != null) holder.three.setOnClickListener(messageMain);
                        else holder.three.setOnClickListener(actiivty);

                    }
                    if (index == 3) {
                        holder.four.setVisibility(View.VISIBLE);
                        String urlone = baseUrl + image.getUrl();
                        listurl.add(urlone.replace("/Mini",""));
                        holder.four.setTag(R.id.tag_url, urlone);
                        holder.four.setTag(R.id.tag_urls, listurl);
                        setImageHeight(holder.four, urlone);
                        if (messageMain != null) holder.four.setOnClickListener(messageMain);
                        else holder.four.setOnClickListener(actiivty);
                    }
                    // Counts only images that were placed, so anything past the fourth image is
                    // skipped.
                    index++;
                }
            }
        }
        // Span length covers the name plus the colon, e.g. employee "Ann" gives length 4 over
        // "Ann:" in "Ann:ok".
        int length = info.getEmployee().length() + 1;
        builder.clear();
        // The empty-string concatenation turns a null reply into text rather than passing null to
        // append.
        builder.append(info.getEmployee()+":")
                .append("" + info.getReply());

        // EXCLUSIVE_INCLUSIVE means text inserted at the end of the span would also be coloured;
        // the rest of the reply keeps the default colour.
        builder.setSpan(blueSpan, 0, length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);


        holder.name.setText(builder);
        // Re-set on every call, which is what attaches the holder to a freshly inflated row.
        convertView.setTag(holder);
        return convertView;
    }


    /**
     * The number of replies decides how many child rows the group expands into.
     */
    @Override
    public int getChildrenCount(int arg0) {
        return parentList.get(arg0).getReply().size();
    }

    @Override
    public Object getGroup(int arg0) {
        return parentList.get(arg0);
    }

    /**
     * One group row per Dynamic item in the current list.
     */
    @Override
    public int getGroupCount() {
        return parentList.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Renders one Dynamic item with its own thumbnails and the optional RcvReply block.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        // Returns null instead of a view while the list is empty.
        if (parentList.size() == 0) {
            return null;
        }
        Dynamic info = parentList.get(groupPosition);
        RcvReply zsInfo = info.getRcvReply();
        List<Reply> sonInfo = info.getReply();
        List<Image> listImageInfo = parentList.get(groupPosition).getImage();
        List<Image> listImageZs = null;
        // The RcvReply images are read only when an RcvReply exists; otherwise listImageZs stays
        // null and the zs slots remain hidden.
        if (zsInfo != null) listImageZs = zsInfo.getImage();
        Holer holder = null;
        // New rows look up every view once and store the holder as the tag, so recycled rows skip
        // findViewById.
        if (convertView == null) {
            holder = new Holer();
            convertView = inflater.inflate(R.layout.oa_dynamic_item, null);
            holder.name = (TextView) convertView.findViewById(R.id.dynamic_item_parent_Employee);
            holder.docType = (TextView) convertView.findViewById(R.id.dynamic_item_parent_DocType);
            holder.date = (TextView) convertView.findViewById(R.id.dynamic_item_parent_date);
            holder.status = (TextView) convertView.findViewById(R.id.dynamic_item_parent_status);
            holder.taskInfo = (TextView) convertView.findViewById(R.id.dynamic_item_parent_taskInfo);
            holder.readCount = (TextView) convertView.findViewById(R.id.dynamic_item_parent_readCount);
            holder.rcvInfo = (TextView) convertView.findViewById(R.id.dynamic_item_parent_rcvInfo);
            holder.zsongName = (TextView) convertView.findViewById(R.id.dynamic_item_parent_zsong);
            holder.linearLayout = (LinearLayout) convertView.findViewById(R.id.dynamic_item_parent_LinearLayout);
            holder.imageLinearLayout = (LinearLayout) convertView.findViewById(R.id.dynamic_item_parent_imageLinearLayout);
            holder.zsong_LinearLayout = (LinearLayout) convertView.findViewById(R.id.dynamic_item_parent_zsong_LinearLayout);
            holder.one = (ImageView) convertView.findViewById(R.id.dynamic_item_parent_image_one);
            holder.two = (ImageView) convertView.findViewById(R.id.dynamic_item_parent_image_two);
            holder.three = (ImageView) convertView.findViewById(R.id.dynamic_item_parent_image_three);
            holder.four = (ImageView) convertView.findViewById(R.id.dynamic_item_parent_image_four);

            holder.zsone = (ImageView) convertView.findViewById(R.id.dynamic_item_parent_image_zsone);
            holder.zstwo = (ImageView) convertView.findViewById(R.id.dynamic_item_parent_image_zstwo);
            holder.zsthree = (ImageView) convertView.findViewById(R.id.dynamic_item_parent_image_zsthree);
            holder.zsfour = (ImageView) convertView.findViewById(R.id.dynamic_item_parent_image_zsfour);
            holder.divideItem = (ImageView) convertView.findViewById(R.id.dynamic_item_group_divide);


            convertView.setTag(holder);
        } else {
            holder = (Holer) convertView.getTag();
        }

        // The whole RcvReply block is shown only when the item has one, and its text is rebuilt
        // only when an employee name is present.
        if (zsInfo != null) {
            holder.zsong_LinearLayout.setVisibility(View.VISIBLE);
            if (zsInfo.getEmployee() != null) {
                // Same prefix rule as replies: e.g. "Bo" colours the first 3 characters, "Bo:".
                int length = zsInfo.getEmployee().length() + 1;
                builder.clear();
                builder.append(zsInfo.getEmployee()+":")
                        .append(zsInfo.getReply());

                builder.setSpan(blueSpan, 0, length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);


                holder.zsongName.setText(builder);
            }
        } else holder.zsong_LinearLayout.setVisibility(View.GONE);

        // The bottom divider appears only when the group has no replies; with replies, the last
        // child row draws its own divider instead.
        if (sonInfo != null && sonInfo.size() > 0) holder.divideItem.setVisibility(View.GONE);
        else holder.divideItem.setVisibility(View.VISIBLE);

        // Clears and hides the four main slots so a recycled row shows no stale images.
        holder.one.setImageDrawable(null);
        holder.two.setImageDrawable(null);
        holder.three.setImageDrawable(null);
        holder.four.setImageDrawable(null);
        holder.one.setVisibility(View.GONE);
        holder.two.setVisibility(View.GONE);
        holder.three.setVisibility(View.GONE);
        holder.four.setVisibility(View.GONE);
        // Same slot-filling rule as in getChildView: non-null urls fill slots in order, four at
        // most, all sharing one url list.
        if (listImageInfo != null && listImageInfo.size() > 0) {
            int index = 0;
            List<String> listurl = new ArrayList<String>();
            for (Image image : listImageInfo) {
                if (image.getUrl() != null) {
                    if (index == 0) {

                        holder.one.setVisibility(View.VISIBLE);
                        String urlone = baseUrl + image.getUrl();
                        listurl.add(urlone.replace("/Mini",""));
                        holder.one.setTag(R.id.tag_url, urlone);
                        holder.one.setTag(R.id.tag_urls, listurl);
                        setImageHeight(holder.one, urlone);
                        if (messageMain != null) holder.one.setOnClickListener(messageMain);
                        else holder.one.setOnClickListener(actiivty);

                    }
                    if (index == 1) {

                        holder.two.setVisibility(View.VISIBLE);
                        String urlone = baseUrl + image.getUrl();
                        listurl.add(urlone.replace("/Mini",""));
                        holder.two.setTag(R.id.tag_url, urlone);
                        holder.two.setTag(R.id.tag_urls, listurl);
                        setImageHeight(holder.two, urlone);
                        if (messageMain != null) holder.two.setOnClickListener(messageMain);
                        else holder.two.setOnClickListener(actiivty);

                    }
                    if (index == 2) {

                        holder.three.setVisibility(View.VISIBLE);
                        String urlone = baseUrl + image.getUrl();
                        listurl.add(urlone.replace("/Mini",""));
                        holder.three.setTag(R.id.tag_url, urlone);
                        holder.three.setTag(R.id.tag_urls, listurl);
                        setImageHeight(holder.three, urlone);
                        if (messageMain != null) holder.three.setOnClickListener(messageMain);
                        else holder.three.setOnClickListener(actiivty);

                    }
                    if (index == 3) {
                        holder.four.setVisibility(View.VISIBLE);
                        String urlone = baseUrl + image.getUrl();
                        listurl.add(urlone.replace("/Mini",""));
                        holder.four.setTag(R.id.tag_url, urlone);
                        holder.four.setTag(R.id.tag_urls, listurl);
                        setImageHeight(holder.four, urlone);
                        if (messageMain != null) holder.four.setOnClickListener(messageMain);
                        else holder.four.setOnClickListener(actiivty);
                    }
                    index++;
                }
            }
        }

        // The RcvReply slots are reset separately, because they use their own url list and the
        // smaller zs size.
        holder.zsone.setImageDrawable(null);
        holder.zstwo.setImageDrawable(null);
        holder.zsthree.setImageDrawable(null);
        holder.zsfour.setImageDrawable(null);
        holder.zsone.setVisibility(View.GONE);
        holder.zstwo.setVisibility(View.GONE);
        holder.zsthree.setVisibility(View.GONE);
        holder.zsfour.setVisibility(View.GONE);
        if (listImageZs != null && listImageZs.size() > 0) {
            int index = 0;
            List<String> listurl = new ArrayList<String>();
            for (Image image : listImageZs) {
                if (image.getUrl() != null) {
                    if (index == 0) {

                        holder.zsone.setVisibility(View.VISIBLE);
                        String urlone = baseUrl + image.getUrl();
                        listurl.add(urlone.replace("/Mini",""));
                        holder.zsone.setTag(R.id.tag_url, urlone);
                        holder.zsone.setTag(R.id.tag_urls, listurl);
                        // Uses the zs loader so these images get zsparams and zswidth instead of
                        // the larger group size.
                        setzsImageHeight(holder.zsone, urlone);
                        // As with the other thumbnails, messageMain is the listener when set,
                        // otherwise the activity.
                        if (messageMain != null) holder.zsone.setOnClickListener(messageMain);
                        else holder.zsone.setOnClickListener(actiivty);
                    }
                    if (index == 1) {

                        holder.zstwo.setVisibility(View.VISIBLE);
                        String urlone = baseUrl + image.getUrl();
                        listurl.add(urlone.replace("/Mini",""));
                        holder.zstwo.setTag(R.id.tag_url, urlone);
                        holder.zstwo.setTag(R.id.tag_urls, listurl);
                        setzsImageHeight(holder.zstwo, urlone);
                        if (messageMain != null) holder.zstwo.setOnClickListener(messageMain);
                        else holder.zstwo.setOnClickListener(actiivty);
                    }
                    if (index == 2) {

                        holder.zsthree.setVisibility(View.VISIBLE);
                        String urlone = baseUrl + image.getUrl();
                        listurl.add(urlone.replace("/Mini",""));
                        holder.zsthree.setTag(R.id.tag_url, urlone);
                        holder.zsthree.setTag(R.id.tag_urls, listurl);
                        setzsImageHeight(holder.zsthree, urlone);
                        if (messageMain != null) holder.zsthree.setOnClickListener(messageMain);
                        else holder.zsthree.setOnClickListener(actiivty);
                    }
                    if (index == 3) {
                        holder.zsfour.setVisibility(View.VISIBLE);
                        String urlone = baseUrl + image.getUrl();
                        listurl.add(urlone.replace("/Mini",""));
                        holder.zsfour.setTag(R.id.tag_url, urlone);
                        holder.zsfour.setTag(R.id.tag_urls, listurl);
                        setzsImageHeight(holder.zsfour, urlone);
                        if (messageMain != null) holder.zsfour.setOnClickListener(messageMain);
                        else holder.zsfour.setOnClickListener(actiivty);
                    }
                    index++;
                }
            }
        }


            // The status text turns red when getIsAlarm equals "01" and gray otherwise; equals on
            // the literal also handles a null value.
            if ("01".equals(info.getIsAlarm()))
                holder.status.setTextColor(actiivty.getResources().getColor(R.color.red));
            else
                holder.status.setTextColor(actiivty.getResources().getColor(R.color.gray4));

        holder.docType.setText(info.getDocType());
        holder.name.setText(info.getEmployee());
        holder.status.setText(info.getStatus());
        holder.taskInfo.setText(info.getTaskInfo());
        holder.date.setText(info.getCreatedOn());
        holder.readCount.setText(info.getReadCount());
        // The receiver line is hidden when empty or null, so it takes no space in the row.
        if (info.getRcvInfo() != null && !info.getRcvInfo().equals(""))
        {
            holder.rcvInfo.setText(info.getRcvInfo());
            holder.rcvInfo.setVisibility(View.VISIBLE);
        }
        else holder.rcvInfo.setVisibility(View.GONE);

        // The Dynamic item is stored on the row body so the click listener can tell which item was
        // tapped.
        holder.linearLayout.setTag(info);
        if (messageMain != null)
            holder.linearLayout.setOnClickListener(messageMain);
        else holder.linearLayout.setOnClickListener(actiivty);

        return convertView;
    }

    /**
     * Ids are plain positions that change when the list changes, so they are not declared stable.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Reply rows can be selected, so child click events reach the list.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public List<Dynamic> getParentList() {
        return parentList;
    }

    /**
     * Only swaps the reference; it does not call notifyDataSetChanged itself.
     */
    public void setParentList(List<Dynamic> parentList) {
        this.parentList = parentList;
    }

    /**
     * Gives the view the shared square params, centres the image, and loads url through AQuery
     * with memory and file cache enabled, target width width and no fallback image.
     */
    public void setImageHeight(final ImageView image, final String url) {
        image.setLayoutParams(params);
        image.setScaleType(ImageView.ScaleType.CENTER);
        (aq.id(image)).image(url, true, true, width, 0, new BitmapAjaxCallback() {
            // Runs when the bitmap arrives, which may be after the view has been recycled.
            @Override
            protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
                // the view may have been recycled for another url meanwhile
                if (url.equals(iv.getTag(R.id.tag_url))) {
                    image.setImageBitmap(bm);
                }
            }
        });
    }

    /**
     * Side in pixels of the RcvReply thumbnails, computed in the constructors.
     */
    int zswidth;
    LinearLayout.LayoutParams zsparams;

    /**
     * Same as setImageHeight but with the smaller zsparams and zswidth.
     */
    public void setzsImageHeight(final ImageView image, final String url) {
        image.setLayoutParams(zsparams);
        image.setScaleType(ImageView.ScaleType.CENTER);
        (aq.id(image)).image(url, true, true, zswidth, 0, new BitmapAjaxCallback() {
            @Override
            protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
                // Skips the bitmap when the view's tag_url no longer matches, so a recycled view
                // does not show another row's image.
                if (url.equals(iv.getTag(R.id.tag_url))) {
                    image.setImageBitmap(bm);
                }
            }
        });
    }

    /**
     * View holder for a group row, stored as that row's tag; the zs fields are the RcvReply
     * thumbnails.
     */
    class Holer {
        TextView name;
        ImageView divideXu;
        ImageView divideShi;
        TextView status;
        TextView date;
        TextView docType;
        TextView taskInfo;
        TextView readCount;
        TextView rcvInfo;
        LinearLayout linearLayout;
        LinearLayout imageLinearLayout;
        LinearLayout zsong_LinearLayout;
        ImageView one;
        ImageView two;
        ImageView three;
        ImageView four;
        ImageView zsone;
        ImageView zstwo;
        ImageView zsthree;
        ImageView zsfour;

        TextView zsongName;
        ImageView divideItem;
    }

    /**
     * View holder for a reply row, stored as that row's tag; divide is the divider under the last
     * reply.
     */
    class Holer2 {
        TextView info;
        TextView name;
        ImageView divide;
        ImageView one;
        ImageView two;
        ImageView three;
        ImageView four;
    }
}
