/*
 * Builds the cells of the bookshelf grid. Each cell shows a document thumbnail scaled into a share
 * of its grid cell, with a style-dependent background and a highlight frame behind it. The
 * constructor fixes screen density and the margins of the current background style. getView then
 * calls setThumbnailSize, which decodes the thumbnail file and writes cell, thumbnail, background
 * and frame sizes into the BookShelfInfo item, applies those sizes to the views, and lets
 * setThumbnailBackgroundImage choose the drawables. A touch on a thumbnail either opens the
 * document in PdfViewerActivity on release, or starts a drag on the parent SortableGridView and
 * drops on release. Positions toggled through addDeletePosition show their frame the next time the
 * cell is bound.
 */
package jp.co.belvelia.manualviewer2.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jp.co.belvelia.manualviewer2.R;
import jp.co.belvelia.manualviewer2.activity.PdfViewerActivity;
import jp.co.belvelia.manualviewer2.data.BookShelfInfo;
import jp.co.belvelia.manualviewer2.manager.DocumentManager;
import jp.co.belvelia.manualviewer2.manager.SettingManager;
import jp.co.belvelia.manualviewer2.manager.bean.BackgroundInfo;
import jp.co.belvelia.manualviewer2.manager.bean.DocumentInfo;
import jp.co.belvelia.manualviewer2.ui.SortableGridView;
import jp.co.belvelia.manualviewer2.util.Common;
import jp.co.belvelia.manualviewer2.util.Utils;

/**
 * グリッドビューアダプタクラス.
 *
 */
public class BookShelfTileAdapter extends ArrayAdapter<BookShelfInfo> {

    /** デバッグ用 TAG. */
    private static final String TAG = BookShelfTileAdapter.class.getSimpleName();

    /** コンテキスト. */
    private Context context;

    /** 削除対象ドキュメントのポジション格納リスト. */
    private List<Integer> deleteTargetPosition = new ArrayList<Integer>();

    /** レイアウトインフレータ. */
    private LayoutInflater inflater;
    /** 選択可否フラグ. */
    private boolean isSelectable;
    /** 削除モード状態フラグ、タッチ可否を取得する際、チェックする. */
    private boolean isDeleteMode;

    /** 1 行分のレイアウトを保持しておくホルダ. */
    public static class ViewHolder {
        /** サムネイル画像. */
        public ImageView thumbImage;
        /** 背景枠画像. */
        public ImageView bgImage;
        /** 背景枠画像パーツ. */
        public ImageView bgImageParts;
        /** 背景削除枠画像. */
        public ImageView bgFrame;
        /** 配置位置. */
        public int position;
    }

    /**
     * コンストラクタ.
     *
     * @param context context
     * @param list list
     * @param isSelectable 選択可否フラグ
     * @param isDeleteMode 削除モード状態フラグ、タッチ可否を取得する際、チェックする
     */
    @SuppressLint("InflateParams")
    public BookShelfTileAdapter(Context context, List<BookShelfInfo> list,
            boolean isSelectable, boolean isDeleteMode) {
        super(context, 0, list);
        this.context = context;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.isSelectable = isSelectable;
        this.isDeleteMode = isDeleteMode;

        // The cast requires the context to be an Activity; any other Context throws
        // ClassCastException here, and again later when a tap starts PdfViewerActivity.
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) this.context).getWindowManager().
                getDefaultDisplay().getMetrics(metrics);
        this.density = metrics.density;

        // The margins are read once from the style current at construction, so a later style
        // change needs a new adapter to resize frames. setThumbnailBackgroundImage, by contrast,
        // re-reads the style on every bind.
        BackgroundInfo bookShelfBackgroundInfo = SettingManager.getInstance()
                .getBookShelfBackgroundInfo();
        this.marginTopBottom = getMarginTopAndBottom(bookShelfBackgroundInfo.getM_iId());
        this.marginLeftRight = getMarginLeftAndRight(bookShelfBackgroundInfo.getM_iId());

    }

    /*
     * (非 Javadoc)
     * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View cell, ViewGroup parent) {

        // The parent must be a SortableGridView; its size drives all cell sizing and its drag
        // state hides the dragged cell.
        SortableGridView gridView = (SortableGridView) parent;
        ViewHolder viewHolder;
        // Listeners are attached only when a cell is first inflated, and recycled cells keep them.
        // They therefore resolve the item through holder.position, which is rewritten on every
        // bind, not through the position captured here.
        if (cell == null) {
            cell = inflater.inflate(R.layout.bookshelf_tile_row, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.thumbImage = (ImageView) cell.findViewById(R.id.thumbImage);
            viewHolder.bgImage = (ImageView) cell.findViewById(R.id.bgImage);
            viewHolder.bgImageParts = (ImageView) cell.findViewById(R.id.bgImageParts);
            viewHolder.bgFrame = (ImageView) cell.findViewById(R.id.bgDelete);
            cell.setTag(viewHolder);
//          サムネイルの画像をタップすると選択(背景フレームを表示)しPDFを開く.
            if (isSelectable && !isDeleteMode) {
                viewHolder.thumbImage.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        // Returning true on ACTION_DOWN is what makes the view receive the later
                        // ACTION_UP or ACTION_CANCEL of the same gesture.
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            // 押下された本の背景フレームを表示.
                            View parent = (View) view.getParent();
                            ViewHolder holder = (ViewHolder) parent.getTag();
                            holder.bgFrame.setVisibility(View.VISIBLE);
                            return true;
                        } else if (event.getAction() == MotionEvent.ACTION_UP) {
                            // 背景フレームを非表示にしてPDFを開く.
                            View parent = (View) view.getParent();
                            ViewHolder holder = (ViewHolder) parent.getTag();
                            holder.bgFrame.setVisibility(View.INVISIBLE);
                            // The item is looked up at release time through the holder, so a
                            // recycled cell opens the document it currently shows. A null item or
                            // document only hides the frame.
                            BookShelfInfo bookShelfInfo = getItem(holder.position);
                            if (bookShelfInfo != null) {
                                DocumentInfo documentInfo = bookShelfInfo.getDocumentInfo();
                                if (documentInfo != null) {
                                    Intent intent = new Intent(context, PdfViewerActivity.class);
                                    intent.putExtra(Common.EXTRA_KEY_DOCUMENT_ID, documentInfo.getId());
                                    ((Activity) context).startActivity(intent);
                                }
                            }
                            return true;
                        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                            // A cancelled gesture, for example one taken over by the scrolling
                            // grid, hides the frame without opening anything.
                            View parent = (View) view.getParent();
                            ViewHolder holder = (ViewHolder) parent.getTag();
                            holder.bgFrame.setVisibility(View.INVISIBLE);
                            return true;
                        }
                        return false;
                    }
                });
            } else {
                // This branch serves delete mode and non-selectable grids. Here a touch hands the
                // cell to the grid's drag handling instead of opening a document.
                viewHolder.thumbImage.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        // サムネイル画像が押されたらバックライトを点灯.
                            View parent = (View) view.getParent();
                            ViewHolder holder = (ViewHolder) parent.getTag();
//                          選択表示.（通常の本棚バインダ）
                            if (isSelectable && !isDeleteMode) {
//                              押下された本の背景フレームを表示.
                                holder.bgFrame.setVisibility(View.VISIBLE);
                            }
                            // サムネイル画像が押されたらドラッグ・オンドロップ処理を実行.
                            return gridView.startDrag(parent, holder.position, event);
                        } else if (event.getAction() == MotionEvent.ACTION_UP) {
//                            押されていなくなったらバックライトを消灯
                            if (isSelectable && !isDeleteMode) {
                                // 選択表示.
                                View parent = (View) view.getParent();
                                ViewHolder holder = (ViewHolder) parent.getTag();
                                holder.bgFrame.setVisibility(View.INVISIBLE);
                            }
                            // A drop is requested only when the grid reports that it is sortable.
                            if (gridView.getSortable()) {
                                // ドロップ処理を実行.
                                gridView.drop(false);
                            }
                            return true;
                        }
                        return false;
                    }
                });
            }
        }

        // Read for both fresh and recycled cells, so the sizing below always works on the holder
        // of the cell being returned.
        viewHolder = (ViewHolder) cell.getTag();
        // Stored on every bind so the touch listeners act on the item now shown, not the one the
        // cell was created for.
        viewHolder.position = position;

        BookShelfInfo bookShelfInfo = getItem(position);
        // Sizes are recomputed and the thumbnail file is decoded on every bind. If this returns
        // false (no bitmap, or any exception), the cell is returned without applying sizes or
        // images, so it keeps whatever it last showed.
        boolean ret = setThumbnailSize(gridView, bookShelfInfo);
        if (ret) {

            // 表示項目のセット.
            AbsListView.LayoutParams params
                    = (AbsListView.LayoutParams) cell.getLayoutParams();
            // For example, a 1000 px wide grid with 4 columns gives cells 250 px wide.
            params.width = bookShelfInfo.getCellWidth();
            params.height = bookShelfInfo.getCellHeigh();
            cell.setLayoutParams(params);

            if (!bookShelfInfo.isDummy()) {
                viewHolder.thumbImage.setImageBitmap(bookShelfInfo.getThumbnailBitmap());
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) viewHolder.thumbImage.getLayoutParams();
                lp.width = (int) bookShelfInfo.getThumbWidth();
                lp.height = (int) bookShelfInfo.getThumbHeight();
                viewHolder.thumbImage.setLayoutParams(lp);

                FrameLayout.LayoutParams lp2 = (FrameLayout.LayoutParams) viewHolder.bgFrame.getLayoutParams();
                lp2.width = (int) bookShelfInfo.getFrameWidth();
                lp2.height = (int) bookShelfInfo.getFrameHeight();
                // 背景フレーム(表示、非表示)のセット.
                viewHolder.bgFrame.setLayoutParams(lp2);
                // Set explicitly in both cases, so a recycled cell never keeps the frame of the
                // item it showed before. Only positions in the delete list show it.
                viewHolder.bgFrame.setVisibility(deleteTargetPosition.contains(position) ? View.VISIBLE : View.INVISIBLE);
                // ドラッグ&ドロップ中の場合は画像を非表示にする.
                cell.setVisibility((gridView.isDrag() && gridView.getDraggedPosition() == viewHolder.position)
                        ? View.INVISIBLE : View.VISIBLE);
            } else {
                // A dummy cell has no thumbnail: the image is cleared and collapsed to 0×0, and
                // the frame is hidden, leaving only the minimum-size background.
                viewHolder.thumbImage.setImageBitmap(null);
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) viewHolder.thumbImage.getLayoutParams();
                lp.width = 0;
                lp.height = 0;
                viewHolder.thumbImage.setLayoutParams(lp);

                viewHolder.bgFrame.setVisibility(View.INVISIBLE);
            }

            FrameLayout.LayoutParams lp3 = (FrameLayout.LayoutParams) viewHolder.bgImage.getLayoutParams();
            lp3.width = (int) bookShelfInfo.getBgWidth();
            lp3.height = (int) bookShelfInfo.getBgHeight();
            // すでにLayoutParams情報が格納されているため、同じものに更新.
            viewHolder.bgImage.setLayoutParams(lp3);
            // Both background views receive the same LayoutParams instance, so the parts image
            // always gets exactly the background's size.
            viewHolder.bgImageParts.setLayoutParams(lp3);

            // サムネイルの背景画像をセット.
            setThumbnailBackgroundImage(viewHolder.bgImage, viewHolder.bgImageParts, bookShelfInfo.isDummy());

        }
        return cell;
    }

    /**
     * 削除対象ドキュメントポジション格納リストへ配置位置を追加または削除.
     * @param position ドキュメントの配置位置
     */
    public void addDeletePosition(Integer position) {
        // Toggles membership: passing the same position twice leaves the list as it was. Because
        // the argument is an Integer, remove(Object) removes that value rather than the element at
        // that index. Nothing is redrawn here; the frame changes on the next getView.
        if (deleteTargetPosition.contains(position)) {
            deleteTargetPosition.remove(position);
        } else {
            deleteTargetPosition.add(position);
        }
    }

    /**
     * 削除対象ドキュメントポジション格納リストを取得.
     * @return ドキュメントのポジション格納リスト
     */
    public List<Integer> getDeletePosiList() {
        // Returns the adapter's own list, not a copy, so changes made by the caller affect the
        // next bind.
        return deleteTargetPosition;
    }

    /**
     * 削除対象ドキュメントポジション格納リストを設定.
     * @param deleteTargetPosition ドキュメントのポジション格納リスト
     */
    public void setDeletePosiList(List<Integer> deleteTargetPosition) {
        // Replaces the list reference used by getView; a null list makes the next bind of a
        // non-dummy item throw on contains.
        this.deleteTargetPosition = deleteTargetPosition;
    }

    /**
     * Every position is enabled or disabled together, according to isSelectable alone.
     */
    @Override
    public boolean isEnabled(int position) {
        return isSelectable;
    }
    // 以下からサムネイル画像の枠繰り関連.
    /** 密度. */
    private final double density;
    /** サムネイル枠の上下の余白. */
    private final double marginTopBottom;
    /** サムネイル枠の左右の余白. */
    private final double marginLeftRight;
    /** サムネイル枠の縦横サイズ最小値. */
    private int bgMinWidth, bgMinHeight;

    /**
     * サムネイルの背景枠を設定する.
     *
     * @param bgImage 背景枠
     * @param bgImageParts 背景枠のパーツ画像
     * @param isDummy サムネイル画像かどうか
     */
    private void setThumbnailBackgroundImage(
            ImageView bgImage, ImageView bgImageParts, boolean isDummy) {

        // Re-read on every call, so the drawables follow the current style even though the margins
        // were fixed at construction.
        BackgroundInfo bookShelfBackgroundInfo
                = SettingManager.getInstance().getBookShelfBackgroundInfo();
        // Only the three built-in styles draw a background. Any other case hides both images.
        if (!bookShelfBackgroundInfo.isStaticType()) {
            bgImage.setVisibility(View.GONE);
            bgImageParts.setVisibility(View.GONE);
        } else {

            switch (bookShelfBackgroundInfo.getM_iId()) {
            // The first style uses only bgImage. A dummy gets its own drawable instead of being
            // hidden.
            case Common.BOOKSHELF_BACKGROUND_TYPE_STYLE_1:
                bgImageParts.setVisibility(View.GONE);

                if (!isDummy) {
                    bgImage.setBackgroundResource(R.drawable.style_1_thumb_bg);
                } else {
                    bgImage.setBackgroundResource(R.drawable.style_1_thumb_bg_dummy);
                }
                break;
            // The second style hides both images for a dummy.
            case Common.BOOKSHELF_BACKGROUND_TYPE_STYLE_2:
                if (!isDummy) {
                    bgImage.setBackgroundResource(R.drawable.style_2_thumb_bg);
                    bgImageParts.setBackgroundResource(R.drawable.style_2_thumb_bg_parts);
                    bgImage.setVisibility(View.VISIBLE);
                    bgImageParts.setVisibility(View.VISIBLE);
                } else {
                    bgImage.setVisibility(View.GONE);
                    bgImageParts.setVisibility(View.GONE);
                }
                break;
            // The third style shows the parts image even for a dummy; only bgImage is hidden.
            case Common.BOOKSHELF_BACKGROUND_TYPE_STYLE_3:
                if (!isDummy) {
                    bgImage.setBackgroundResource(R.drawable.style_3_thumb_bg);
                    bgImage.setVisibility(View.VISIBLE);
                } else {
                    bgImage.setVisibility(View.GONE);
                }
                bgImageParts.setVisibility(View.VISIBLE);
                bgImageParts.setBackgroundResource(R.drawable.style_3_thumb_bg_parts);
                break;
            default:
                bgImage.setVisibility(View.GONE);
                bgImageParts.setVisibility(View.GONE);
                break;
            }

        }

    }

    /**
     * サムネイルの幅/高さのセットを行う.
     *
     * @param gridView グリッドビュー
     * @param bookShelfInfo 本棚情報
     * @return true:設定成功、false:設定失敗.
     */
    private boolean setThumbnailSize(SortableGridView gridView, BookShelfInfo bookShelfInfo) {
        // Any exception, including ArithmeticException when a column or row count is 0 and a
        // NullPointerException for a null item, is logged and turned into false.
        try {
            int cellWidth;
            int cellHeigh;

            // Before the grid is laid out, both sizes are 0, which makes every derived size 0 plus
            // margins.
            int gridviewWidth = gridView.getWidth();
            int gridviewHeight = gridView.getHeight();

            cellWidth = gridviewWidth / Utils.getNumColumns(context);
            bookShelfInfo.setCellWidth(cellWidth);
            cellHeigh = gridviewHeight / Utils.getNumRows(context);
            bookShelfInfo.setCellHeigh(cellHeigh);

            // The integer division happens before the ratio is applied. For example, 1000 px over
            // 3 columns gives 333, and a ratio of 0.60 makes 199.8, not 200.
            double tempWidth
                    = (gridviewWidth / Utils.getNumColumns(context))
                        * getHorizontalThumbRaito();
            double tempHeight
                    = (gridviewHeight / Utils.getNumRows(context))
                        * getVerticalThumbRaito();

//          決まった枠より、大きいサムネイル画像の場合、縮小する
            bgMinWidth = (int) ((int) tempWidth + marginLeftRight * density);
            bgMinHeight = (int) ((int) tempHeight + marginTopBottom * density);

            if (!bookShelfInfo.isDummy()) {
                String thumbnailPath = DocumentManager.getInstance()
                        .getDocumentLocalThumbnailFilePath(bookShelfInfo.getDocumentInfo());
                Bitmap bmp = getThumbnailBitmap(thumbnailPath);
                // A missing or undecodable thumbnail makes the whole cell skip layout in getView.
                if (bmp == null && !bookShelfInfo.isDummy()) {
                    return false;
                }
                bookShelfInfo.setThumbnailBitmap(bmp);

                double thumbWidth;
                double thumbHeight;
                double bgWidth;
                double bgHeight;

                // Picks the smaller of the two scale factors so the bitmap fits inside the
                // tempWidth × tempHeight box without changing its aspect ratio. For example, a
                // 600×600 bitmap in a 150×200 box compares 0.25 with 0.333. The width factor 0.25
                // wins, giving a 150×150 thumbnail.
                if ((tempWidth / bmp.getWidth())
                        < (tempHeight / bmp.getHeight())) {
                    bookShelfInfo.setRate(tempWidth / bmp.getWidth());

                    thumbWidth = bmp.getWidth()
                            * (tempWidth / bmp.getWidth());
                    thumbHeight = bmp.getHeight()
                            * (tempWidth / bmp.getWidth());
                    bgWidth = bmp.getWidth()
                            * (tempWidth / bmp.getWidth())
                            + marginLeftRight * density;
                    bgHeight = bmp.getHeight()
                            * (tempWidth / bmp.getWidth())
                            + marginTopBottom * density;
                } else {
                    bookShelfInfo.setRate(tempHeight / bmp.getHeight());

                    thumbWidth = bmp.getWidth()
                            * (tempHeight / bmp.getHeight());
                    thumbHeight = bmp.getHeight()
                            * (tempHeight / bmp.getHeight());
                    bgWidth = bmp.getWidth()
                            * (tempHeight / bmp.getHeight())
                            + marginLeftRight * density;
                    bgHeight = bmp.getHeight()
                            * (tempHeight / bmp.getHeight())
                            + marginTopBottom * density;
                }
                // The background is never smaller than the full box plus margins. In the 150×150
                // example above, the height is raised from 150 plus the margin to 200 plus the
                // margin, so thumbnails of different shapes sit on equal-sized backgrounds.
                if (bgWidth < bgMinWidth) {
                    bgWidth = bgMinWidth;
                }
                if (bgHeight < bgMinHeight) {
                    bgHeight = bgMinHeight;
                }

                bookShelfInfo.setThumbWidth(thumbWidth);
                bookShelfInfo.setThumbHeight(thumbHeight);
                bookShelfInfo.setBgWidth(bgWidth);
                bookShelfInfo.setBgHeight(bgHeight);
                // The highlight frame always takes the background's final, clamped size.
                bookShelfInfo.setFrameWidth(bgWidth);
                bookShelfInfo.setFrameHeight(bgHeight);
            } else {
                // Only background sizes are set for a dummy; getView does not read the thumbnail
                // or frame sizes in that case.
                bookShelfInfo.setBgWidth(bgMinWidth);
                bookShelfInfo.setBgHeight(bgMinHeight);
            }
            return true;
        } catch (Exception e) {
            Log.e(TAG, "error", e);
        }
        return false;
    }

    /**
     * サムネイルビットマップを取得.
     * @param path 取得先のパス
     * @return decodeStreamでデコードしたサムネイルBitmap
     */
    private Bitmap getThumbnailBitmap(String path) {
        // Returns null when the file cannot be opened (FileNotFoundException is an IOException)
        // and when decodeStream cannot decode the data. A null path makes new File throw
        // NullPointerException, which is not caught here and reaches setThumbnailSize.
        Bitmap bmp = null;
        FileInputStream inputStream = null;
        try {
            File filePath = new File(path);
            inputStream = new FileInputStream(filePath);
            bmp = BitmapFactory.decodeStream(inputStream);
        } catch (IOException e) {
            Log.e(TAG, "error", e);
            return null;
        } finally {
            // The stream is closed in every case once it was opened; a failure to close is only
            // logged and the decoded bitmap is still returned.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Log.e(TAG, "error", e);
                }
            }
        }
        return bmp;
    }

    /**
     * サムネイル画像の横幅の比率を取得する.
     *
     * @return 横幅の比率
     */
    private float getHorizontalThumbRaito() {

        // The result is the fraction of the cell width the thumbnail box may use. It depends on
        // device class and orientation, and each branch assigns it, so the initial 0 is never
        // returned.
        float raito = 0;
        if (Utils.isTablet(context)) {
            if (Utils.isPortrait(context)) {
                raito = 0.60f;
            } else {
                raito = 0.53f;
            }
        } else {
            if (Utils.isPortrait(context)) {
                raito = 0.60f;
            } else {
                raito = 0.42f;
            }
        }
        return raito;
    }

    /**
     * サムネイル画像の縦幅の比率を取得する.
     *
     * @return 縦幅の比率
     */
    private float getVerticalThumbRaito() {
        // The result is the fraction of the cell height for the thumbnail box. On phones both
        // orientations use the same value.
        float raito = 0;
        if (Utils.isTablet(context)) {
            if (Utils.isPortrait(context)) {
                raito = 0.5f;
            } else {
                raito = 0.7f;
            }
        } else {
            if (Utils.isPortrait(context)) {
                raito = 0.64f;
            } else {
                raito = 0.64f;
            }
        }
        return raito;
    }

    /**
     * 本棚バインダタイプ二応じたTopとBottomの枠繰り部分のサイズを取得する.
     *
     * @param styleId 本棚バインダタイプ
     * @return 余白のサイズ(dp)
     */
    private double getMarginTopAndBottom(int styleId) {

        // Margins are in dp and are scaled by density where used. The camera roll has no margin,
        // and other ids fall back to the first style's value.
        double margin;

        switch (styleId) {
        case Common.BOOKSHELF_BACKGROUND_TYPE_CAMERA_ROLL:
            margin = 0.0;
            break;
        case Common.BOOKSHELF_BACKGROUND_TYPE_STYLE_1:
            margin = Common.BOOKSHELF_THUMB_BG_MARGIN_TOP_BOTTOM_STYLE_1;
            break;
        case Common.BOOKSHELF_BACKGROUND_TYPE_STYLE_2:
            margin = Common.BOOKSHELF_THUMB_BG_MARGIN_TOP_BOTTOM_STYLE_2;
            break;
        case Common.BOOKSHELF_BACKGROUND_TYPE_STYLE_3:
            margin = Common.BOOKSHELF_THUMB_BG_MARGIN_TOP_BOTTOM_STYLE_3;
            break;
        default:
            margin = Common.BOOKSHELF_THUMB_BG_MARGIN_TOP_BOTTOM_STYLE_1;
            break;
        }

        return margin;
    }

    /**
     * 本棚バインダタイプ二応じたLeftとRightの枠繰り部分のサイズを取得する.
     *
     * @param styleId 本棚バインダタイプ
     * @return 余白のサイズ(dp)
     */

    private double getMarginLeftAndRight(int styleId) {

        // Only the second style differs from its top and bottom margin: 21.4 here against 32.
        double margin;

        switch (styleId) {
        case Common.BOOKSHELF_BACKGROUND_TYPE_CAMERA_ROLL:
            margin = 0.0;
            break;
        case Common.BOOKSHELF_BACKGROUND_TYPE_STYLE_1:
            margin = Common.BOOKSHELF_THUMB_BG_MARGIN_LEFT_RIGHT_STYLE_1;
            break;
        case Common.BOOKSHELF_BACKGROUND_TYPE_STYLE_2:
            margin = Common.BOOKSHELF_THUMB_BG_MARGIN_LEFT_RIGHT_STYLE_2;
            break;
        case Common.BOOKSHELF_BACKGROUND_TYPE_STYLE_3:
            margin = Common.BOOKSHELF_THUMB_BG_MARGIN_LEFT_RIGHT_STYLE_3;
            break;
        default:
            margin = Common.BOOKSHELF_THUMB_BG_MARGIN_LEFT_RIGHT_STYLE_1;
            break;
        }

        return margin;
    }

}
