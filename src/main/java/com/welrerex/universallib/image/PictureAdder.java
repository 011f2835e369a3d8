/*
 * Grid of picked pictures that ends in an adder-icon cell. list holds the bitmaps with the adder
 * last, and pathList holds the file paths of the real pictures in the same order, so index i in
 * both refers to one picture. A tap records clickPicPosition and asks getPicListener for a
 * picture. The host then calls addPic, which appends before the adder or replaces the tapped
 * picture. A long press offers deletion through TipDialog, and each change resizes the grid with
 * updateHeight.
 */
package com.welrerex.universallib.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.welrerex.universallib.dialog.TipDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PictureAdder extends GridView implements AddPicInterface.IAddPic, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {
    /**
     * Once init has added a non-null adder icon, it stays the last element, so the real picture
     * count is list.size() - 1.
     */
    List<Bitmap> list = new ArrayList<Bitmap>();
    List<String> pathList = new ArrayList<String>();
    GridAdapter adapter;
    Context context;
    private Bitmap adderIcon;
    AddPicInterface.IStartGetPic getPicListener;
    private int maxCount = 10;
    private int columns = 4;
    int width = 80;//图片宽度
    int height = 80;//图片高度

    /**
     * Index of the last tapped cell, which addPic uses to choose between appending and replacing;
     * it is -1 until the first tap.
     */
    int clickPicPosition = -1;

    public PictureAdder(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Only this constructor, and the two-argument one that delegates to it, sets the columns, the
     * 15px spacing and a transparent selector. The Context-only constructor keeps the GridView
     * defaults.
     */
    public PictureAdder(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        setNumColumns(columns);
        setSelector(new ColorDrawable(0));
        setHorizontalSpacing(15);
        setVerticalSpacing(15);
    }

    /**
     * Sets the pixel size of each cell built by GridAdapter and the row height used by
     * updateHeight.
     */
    public void setWidthAndHeight(int width, int height) {
        this.width = width;
        this.height = height;
    }


    public PictureAdder(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setIconAdder(Bitmap bitmap) {
        adderIcon = bitmap;
    }

    public List<String> getPicPaths() {
        return pathList;
    }

    /**
     * Must run before taps or addPic. It empties both lists and seeds list with the adder when
     * addBitmap is non-null, which leaves a size of 1 and attaches a new GridAdapter. With a null
     * icon, no adapter is attached.
     */
    public void init(Bitmap addBitmap, AddPicInterface.IStartGetPic getPic) {
        this.getPicListener = getPic;
        this.adderIcon = addBitmap;
        list.clear();
        pathList.clear();
        if (adderIcon != null) {
            list.add(adderIcon);
        }
        if (list.size() == 1) {
            adapter = new GridAdapter();
            setAdapter(adapter);
        } else if (list.size() > 1) {
            adapter.notifyDataSetChanged();
        }
        setOnItemClickListener(this);
        setOnItemLongClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        clickPicPosition = position;
        // Tapping the last cell appends; list includes the adder, so the limit check passes while
        // real pictures are fewer than maxCount.
        if (position == list.size() - 1) {
            if (list.size() > maxCount) {
                Toast.makeText(context, "已经达到添加图片数量的上限", Toast.LENGTH_SHORT).show();
            } else {
                if (getPicListener != null) {
                    getPicListener.startGetPic();
                }
            }
        } else {
            // Tapping an existing picture also requests one, and addPic then replaces that picture
            // in place.
            if (getPicListener != null) {
                getPicListener.startGetPic();
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

        //证明是"+"iconView 不执行操作

        if (position != list.size() - 1) {
            // Final copy of position so the dialog callback can still use it after this method
            // returns.
            final int p = position;
            //执行删除操作
            final TipDialog tip = new TipDialog(context);
            tip.setMessage("是否删除该照片");
            tip.setPositiveButtonClickListener(new TipDialog.PositiveButtonClickListener() {

                @Override
                public void onClick() {
                    try {
                        // The bitmap, the file on disk and the path are removed at the same index
                        // p to keep the two lists aligned. Any exception is printed and swallowed.
                        list.remove(p);
                        File deleFile = new File(pathList.get(p));
                        deleFile.delete();
                        pathList.remove(p);
                        adapter.notifyDataSetChanged();
                        updateHeight();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            tip.setNagativeButtonClickListener(new TipDialog.NagativeButtonClickListener() {

                @Override
                public void onClick() {

                }
            });
            tip.show();
        }

        // Returning true consumes the long press, including one on the adder cell, so it is not
        // also treated as a tap.
        return true;
    }

    /**
     * Does nothing when addBMap is null. If the adder was tapped (clickPicPosition + 1 ==
     * list.size()), the adder is removed, the bitmap decoded from path is appended and the adder
     * is put back last. For example, A, B, adder with a tap at 2 becomes A, B, new, adder.
     * Otherwise addBMap and path replace the entries at the tapped index.
     */
    @Override
    public void addPic(Bitmap addBMap, String path) {
        try {
            if (addBMap != null) {
                if (clickPicPosition + 1 == list.size()) {
                    list.remove(list.size() - 1);
                    list.add(BitmapFactory.decodeFile(path));
                    list.add(adderIcon);
                    pathList.add(path);
                } else {
                    list.set(clickPicPosition, addBMap);
                    pathList.set(clickPicPosition, path);
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                updateHeight();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rows are list.size() / columns rounded up, and each row is the cell height plus 15 spacing.
     * For example, 5 cells in 4 columns at height 80 give 2 rows and 190px. The params are
     * LinearLayout ones, matching a LinearLayout parent.
     */
    private void updateHeight() {
        int rows = 0;
        if (list.size() % columns == 0) {
            rows = list.size() / columns;
        } else {
            rows = list.size() / columns + 1;
        }
        int height = rows * (this.height + 15);
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        setLayoutParams(p);
    }

    /**
     * Builds a new ImageView for every cell instead of reusing convertView. Each view is sized
     * width×height and stretched with FIT_XY, and the adder icon is drawn like any picture.
     */
    private class GridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Bitmap bitmap = list.get(position);
            ImageView iv = new ImageView(context);
            android.widget.AbsListView.LayoutParams params = new android.widget.AbsListView.LayoutParams(width, height);
            iv.setLayoutParams(params);
            iv.setImageBitmap(bitmap);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            return iv;
        }
    }

}
