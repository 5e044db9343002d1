/*
 * Feeds the photo grid from the static picList of LoadImage objects and tracks which cells show a
 * check mark. Marks are kept in picNumber as position strings such as "3". Every mutator ends with
 * notifyDataSetChanged so the grid rebinds, and getView reads both lists to draw each cell.
 */
package com.renberio.ultradronenew;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class PhotoAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private int screenHeight = MainActivity.height;
    /**
     * The list is static, so every adapter instance shares it and it outlives the activity;
     * PhotoActivity.onDestroy empties it.
     */
    public static List<PhotoActivity.LoadImage> picList = new ArrayList<>();
    private List<String> picNumber = new ArrayList<>();

    public PhotoAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return picList.size();
    }

    @Override
    public String getItem(int position) {
        return picList.get(position).getFileName();
    }

    public PhotoActivity.LoadImage getItemL(int position) {
        return picList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public static class ViewHolder {
        public ImageView snapshotImage; //放置的照片缩略图
        public ImageView checkImage; //选中图标
    }

    public void addPhoto(PhotoActivity.LoadImage loadImage) {
        picList.add(loadImage);
        notifyDataSetChanged();
    }

    public void addNumber(String number) {
        picNumber.add(number);
        notifyDataSetChanged();
    }

    public void delNumber(String number) {
        // number is a String, so this is List.remove(Object): it drops one entry equal to "3", not
        // the element at index 3.
        picNumber.remove(number);
        notifyDataSetChanged();
    }

    public void clear() {
        picNumber.removeAll(picNumber);
        notifyDataSetChanged();
    }

    public void deletePhoto(List<PhotoActivity.LoadImage> selected) {
        for (PhotoActivity.LoadImage loadImage : selected) {
            // contains and remove use LoadImage's inherited equals, so only the very objects from
            // picList are removed.
            if (picList.contains(loadImage)) {
                picList.remove(loadImage);
            }
        }
        // Removing photos shifts later positions, so all position marks are dropped rather than
        // left on the wrong cells.
        picNumber.removeAll(picNumber);
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Recycled cells reuse their ViewHolder from the tag, so the lookups and height setup run
        // only for new cells.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.imagelayout, null);

            // snapshotImage's height is set to half of the grid height minus one spacing, which fits two
            // rows. With screenHeight=1080 that is (702 - 21.6) / 2, giving 340 px.
            holder.snapshotImage = convertView.findViewById(R.id.snapshot_image);
            holder.checkImage = convertView.findViewById(R.id.check_image);
            //根据总grid高度的2等份，设置imageview高度
            holder.snapshotImage.getLayoutParams().height = (int) ((screenHeight * 0.65 - (screenHeight * 0.6) / 30) / 2);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //设置显示的缩略图和选中图标
        holder.snapshotImage.setImageBitmap(picList.get(position).getBitmap());
        holder.checkImage.setImageResource(R.drawable.selecticon);

        // Visibility is set both ways because a recycled cell may still show the mark of the
        // position it held before.
        if (picNumber.contains("" + position)) {
            holder.checkImage.setVisibility(View.VISIBLE);
        } else {
            holder.checkImage.setVisibility(View.GONE);
        }

        System.out.println("photoadapter");
        return convertView;
    }
}
