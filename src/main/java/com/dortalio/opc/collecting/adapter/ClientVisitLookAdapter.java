/*
 * Builds an expandable list in which each group is a Dot showing its form label, name, info text
 * and up to eight photo thumbnails, and each child is an entry of that group's getDot() list
 * showing a name and a value chosen by input mode. Thumbnails load asynchronously through AQuery
 * as squares a little under a quarter of the screen width. Each thumbnail view is tagged with its
 * own url and with the group's list of full-size urls, and its clicks go to the activity passed to
 * the constructor.
 */
package com.dortalio.opc.collecting.adapter;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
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
import com.dortalio.opc.R;
import com.dortalio.opc.collecting.visitstep.ClientVisitLookActivity;
import com.dortalio.opc.common.BaseActivity;
import com.dortalio.pojo.Dot;
import com.dortalio.pojo.Image;
import com.dortalio.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class ClientVisitLookAdapter extends BaseExpandableListAdapter {

    /**
     * Typed as BaseActivity so it can be set as the click listener on thumbnails, although the
     * constructor only accepts a ClientVisitLookActivity.
     */
    BaseActivity activity;
    List<Dot> dots;
    LayoutInflater inflater;
    final AQuery aq;
    DisplayMetrics dm;
    /**
     * Side length in pixels of every thumbnail, fixed at construction and also passed to AQuery as
     * the target decode width.
     */
    int width;
    /**
     * One LayoutParams instance shared by all thumbnail views, making each a width-by-width square
     * with 3px margins on the left, top and right and none at the bottom.
     */
    LinearLayout.LayoutParams params;
    /**
     * Replaced on every group bind, so it holds the full-size urls of the group being bound; the
     * same instance is stored on each of that group's thumbnails.
     */
    private List<String> urlLists;
    /**
     * Prefix from the photourl string resource, joined directly to each image's url with no
     * separator added.
     */
    String baseUrl;

    public ClientVisitLookAdapter(ClientVisitLookActivity activity,
                                  List<Dot> dots) {
        this.activity = activity;
        aq = new AQuery(activity);
        this.dots = dots;
        inflater = LayoutInflater.from(activity);
        dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Four thumbnails per row: a quarter of the screen width, minus 10px, minus the pixel size
        // of 5dp. On a 1080px-wide screen that is 270 - 10 = 260, less the 5dp conversion.
        width = dm.widthPixels / 4 - 10
                - DisplayUtil.dip2px(activity.opcApplication, 5.0F);
        params = new LinearLayout.LayoutParams(width, width);
        params.setMargins(3, 3, 3, 0);
        baseUrl = activity.getString(R.string.photourl);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Children are the nested Dot list of the group Dot, so group and child positions index
        // two levels of the same type.
        return dots.get(groupPosition).getDot().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        Dot dot = dots.get(groupPosition).getDot().get(childPosition);
        Holder2 holer = null;
        if (convertView == null) {
            holer = new Holder2();
            convertView = inflater.inflate(R.layout.visit_look_item_son, null);
            holer.name = (TextView) convertView
                    .findViewById(R.id.visit_look_item_son_name);
            holer.value = (TextView) convertView
                    .findViewById(R.id.visit_look_item_son_value);
        } else {
            // A recycled child row already carries its Holder2 as its tag, so the view lookups are
            // skipped.
            holer = (Holder2) convertView.getTag();
        }
        holer.name.setText(dot.getName() + ":");
        // Mode "001" shows getIsOk, the five codes 002, 003, 004, 008 and 010 show getiDecimal,
        // and any other code shows getSelectEnum. equals is called on the mode itself, so a null
        // mode throws NullPointerException.
        if (dot.getInputMode().equals("001")) {
            holer.value.setText(dot.getIsOk());
        } else if (dot.getInputMode().equals("002")
                || dot.getInputMode().equals("003")
                || dot.getInputMode().equals("004")
                || dot.getInputMode().equals("008")
                || dot.getInputMode().equals("010")) {
            holer.value.setText(dot.getiDecimal());
        } else {
            holer.value.setText(dot.getSelectEnum());
        }
        // The tag is set on every bind, not only after inflation, so any view recycled from here
        // holds its holder.
        convertView.setTag(holer);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return dots.get(groupPosition).getDot().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return dots.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return dots.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    public List<Dot> getDots() {
        return dots;
    }

    /**
     * Only swaps the reference; no change notification is sent from here.
     */
    public void setDots(List<Dot> dots) {
        this.dots = dots;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        final Dot dot = dots.get(groupPosition);
        List<Image> images = dots.get(groupPosition).getImages();
        Holer1 holer = null;
        if (convertView == null) {
            holer = new Holer1();
            convertView = inflater
                    .inflate(R.layout.visit_look_item_group, null);
            holer.form = (TextView) convertView
                    .findViewById(R.id.visit_look_item_group_form);
            holer.dotName = (TextView) convertView
                    .findViewById(R.id.visit_look_item_group_dot);
            holer.info = (TextView) convertView
                    .findViewById(R.id.visit_look_item_group_info);
            holer.v1 = (ImageView) convertView
                    .findViewById(R.id.visit_look_item_group_image1);
            holer.v2 = (ImageView) convertView
                    .findViewById(R.id.visit_look_item_group_image2);
            holer.v3 = (ImageView) convertView
                    .findViewById(R.id.visit_look_item_group_image3);
            holer.v4 = (ImageView) convertView
                    .findViewById(R.id.visit_look_item_group_image4);
            holer.v5 = (ImageView) convertView
                    .findViewById(R.id.visit_look_item_group_image5);
            holer.v6 = (ImageView) convertView
                    .findViewById(R.id.visit_look_item_group_image6);
            holer.v7 = (ImageView) convertView
                    .findViewById(R.id.visit_look_item_group_image7);
            holer.v8 = (ImageView) convertView
                    .findViewById(R.id.visit_look_item_group_image8);
        } else {
            holer = (Holer1) convertView.getTag();
        }
        // A recycled group view may still show another group's photos, so all eight slots are
        // cleared and hidden before this group's images are placed; without this, stale thumbnails
        // would stay visible.
        holer.v1.setImageDrawable(null);
        holer.v2.setImageDrawable(null);
        holer.v3.setImageDrawable(null);
        holer.v4.setImageDrawable(null);
        holer.v5.setImageDrawable(null);
        holer.v6.setImageDrawable(null);
        holer.v7.setImageDrawable(null);
        holer.v8.setImageDrawable(null);
        holer.v1.setVisibility(View.GONE);
        holer.v2.setVisibility(View.GONE);
        holer.v3.setVisibility(View.GONE);
        holer.v4.setVisibility(View.GONE);
        holer.v5.setVisibility(View.GONE);
        holer.v6.setVisibility(View.GONE);
        holer.v7.setVisibility(View.GONE);
        holer.v8.setVisibility(View.GONE);

        // i counts only images that have a url and picks the slot. Images after the eighth such
        // one match no slot and are not shown. Example: urls null, a, b put a in v1 and b in v2.
        if (images != null && images.size() > 0) {
            int i = 0;
            String urlone;
            urlLists = new ArrayList<String>();
            for (Image img : images) {
                // images without a url take no slot
                if (img.getUrl() == null) {
                    continue;
                }
                if (i == 0) {
                    holer.v1.setVisibility(View.VISIBLE);
                    urlone = baseUrl + img.getUrl();
                    // The slot keeps the thumbnail url, while the list gets it with every "/Mini"
                    // removed, e.g. base + "p/Mini/1.jpg" becomes base + "p/1.jpg". Every slot
                    // stores the same list instance, so after the loop each slot's tag_urls holds
                    // all of this group's full-size urls in slot order.
                    urlLists.add(urlone.replace("/Mini", ""));
                    // tag_url must be set before setImageHeight, because the load callback
                    // compares its url against this tag.
                    holer.v1.setTag(R.id.tag_url, urlone);
                    holer.v1.setTag(R.id.tag_urls, urlLists);
                    holer.v1.setOnClickListener(activity);
                    setImageHeight(holer.v1, urlone);
                }
                if (i == 1) {
                    holer.v2.setVisibility(View.VISIBLE);
                    urlone = baseUrl + img.getUrl();
                    urlLists.add(urlone.replace("/Mini", ""));
                    holer.v2.setTag(R.id.tag_url, urlone);
                    holer.v2.setTag(R.id.tag_urls, urlLists);
                    holer.v2.setOnClickListener(activity);
                    setImageHeight(holer.v2, urlone);
                }
                if (i == 2) {
                    holer.v3.setVisibility(View.VISIBLE);
                    urlone = baseUrl + img.getUrl();
                    urlLists.add(urlone.replace("/Mini", ""));
                    holer.v3.setTag(R.id.tag_url, urlone);
                    holer.v3.setTag(R.id.tag_urls, urlLists);
                    holer.v3.setOnClickListener(activity);
                    setImageHeight(holer.v3, urlone);
                }
                if (i == 3) {
                    holer.v4.setVisibility(View.VISIBLE);
                    urlone = baseUrl + img.getUrl();
                    urlLists.add(urlone.replace("/Mini", ""));
                    holer.v4.setTag(R.id.tag_url, urlone);
                    holer.v4.setTag(R.id.tag_urls, urlLists);
                    holer.v4.setOnClickListener(activity);
                    setImageHeight(holer.v4, urlone);
                }
                if (i == 4) {
                    holer.v5.setVisibility(View.VISIBLE);
                    urlone = baseUrl + img.getUrl();
                    urlLists.add(urlone.replace("/Mini", ""));
                    holer.v5.setTag(R.id.tag_url, urlone);
                    holer.v5.setTag(R.id.tag_urls, urlLists);
                    holer.v5.setOnClickListener(activity);
                    setImageHeight(holer.v5, urlone);
                }
                if (i == 5) {
                    holer.v6.setVisibility(View.VISIBLE);
                    urlone = baseUrl + img.getUrl();
                    urlLists.add(urlone.replace("/Mini", ""));
                    holer.v6.setTag(R.id.tag_url, urlone);
                    holer.v6.setTag(R.id.tag_urls, urlLists);
                    holer.v6.setOnClickListener(activity);
                    setImageHeight(holer.v6, urlone);
                }
                if (i == 6) {
                    holer.v7.setVisibility(View.VISIBLE);
                    urlone = baseUrl + img.getUrl();
                    urlLists.add(urlone.replace("/Mini", ""));
                    holer.v7.setTag(R.id.tag_url, urlone);
                    holer.v7.setTag(R.id.tag_urls, urlLists);
                    holer.v7.setOnClickListener(activity);
                    setImageHeight(holer.v7, urlone);
                }
                if (i == 7) {
                    holer.v8.setVisibility(View.VISIBLE);
                    urlone = baseUrl + img.getUrl();
                    urlLists.add(urlone.replace("/Mini", ""));
                    holer.v8.setTag(R.id.tag_url, urlone);
                    holer.v8.setTag(R.id.tag_urls, urlLists);
                    holer.v8.setOnClickListener(activity);
                    setImageHeight(holer.v8, urlone);
                }
                i++;
            }

        }
        // Only null hides the form label; any non-null value, including an empty string, is shown.
        if (dot.getForm() == null) {
            holer.form.setVisibility(View.GONE);
        } else {
            holer.form.setVisibility(View.VISIBLE);
            holer.form.setText(dot.getForm());
        }
        holer.dotName.setText(dot.getName() + ":");
        holer.info.setText(dot.getInfo());
        convertView.setTag(holer);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows are display only and cannot be selected.
        return false;
    }

    /**
     * Cached views of a group row: three text fields and eight thumbnail slots filled in order
     * from v1 to v8.
     */
    class Holer1 {
        TextView form;
        TextView dotName;
        TextView info;
        ImageView v1;
        ImageView v2;
        ImageView v3;
        ImageView v4;
        ImageView v5;
        ImageView v6;
        ImageView v7;
        ImageView v8;
    }

    /**
     * Cached name and value views of a child row; getChildView resolves Holder2 to this nested
     * class rather than the package-level one.
     */
    class Holder2 {
        TextView name;
        TextView value;
    }

    /**
     * Gives the slot the shared square params and centres the image without scaling, then starts
     * an AQuery load with memory and file caching that decodes toward the thumbnail width.
     */
    public void setImageHeight(ImageView image, String url) {
        image.setLayoutParams(params);
        image.setScaleType(ImageView.ScaleType.CENTER);
        aq.id(image).image(url, true, true, width, 0, new BitmapAjaxCallback() {

            @Override
            protected void callback(String url2, ImageView iv, Bitmap bm,
                                    AjaxStatus status) {
                // only show the bitmap if the view still wants this url
                if (url2.equals(iv.getTag(R.id.tag_url))) {
                    image.setImageBitmap(bm);
                }
            }
        });
    }
}
