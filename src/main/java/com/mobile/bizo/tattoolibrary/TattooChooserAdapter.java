/*
 * Feeds the tattoo chooser grid. The constructor flattens the repository's categories into one row
 * list, each category followed by its tattoos, and indexes tattoos by their localized tag label.
 * filterTattoos then chooses which rows are visible, and the RecyclerView callbacks bind headers
 * and thumbnails from that visible list. Thumbnails come from MainActivity's shared bitmap pool
 * when possible and go back to it when a row is recycled. After release drops the activity, the
 * pool is neither used nor refilled.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mobile.bizo.common.BitmapHelper;
import com.mobile.bizo.common.Log;
import com.mobile.bizo.common.NotAvailableException;
import com.mobile.bizo.lovetattoo.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class TattooChooserAdapter extends RecyclerView.Adapter {
    /**
     * Only these two values are returned for known rows. ChooserSpanSizeLookup does not use them
     * and checks the row class itself.
     */
    private static final int VIEWTYPE_CATEGORY = 0;
    private static final int VIEWTYPE_TATTOO = 1;
    
    protected MainActivity activity;
    
    private int tattooHeight;
    private int categoryHeight;
    
    /**
     * put overwrites, so a tattoo object listed under two categories maps to the one iterated
     * last.
     */
    protected HashMap tattooCategories; //Map<Tattoo, TattooCategory>
    private List categories; //List<TattooCategory>
    
    /**
     * Maps picture id to position in visibleRows. filterTattoos clears and rebuilds it, so it
     * always matches the current filter.
     */
    private LinkedHashMap positionById;
    
    /**
     * Maps a localized tag label to the matching tattoos plus their categories. The categories are
     * included so that filtering keeps their header rows.
     */
    private HashMap tattoosByTag;
    /**
     * The rows currently shown, read directly by ChooserSpanSizeLookup. Every position the adapter
     * uses is an index into this list.
     */
    protected List visibleRows;
    /**
     * Every category followed by its items, in repository order. It never changes after
     * construction.
     */
    private List allRows;
    
    private RectTransformer lockSizeObtainer;
    private Bitmap lockBitmap;
    
    private RectTransformer newLabelSizeObtainer;
    private Bitmap newLabelBitmap;
    
    protected TattooSelectListener tattooSelectListener;
    
    private GridLayoutManager layoutManager;
    private CategoryChangeListener categoryListener;
    /**
     * The category last passed to categoryListener, compared by identity. It starts as null.
     */
    private TattooCategory lastCategory;
    
    private boolean reportsEnabled;
    
    /**
     * The constructor does all indexing in one pass and ends in filterTattoos(null), so that all
     * rows are visible before the adapter is attached.
     */
    public TattooChooserAdapter(MainActivity mainActivity, PhotoRepository tattooDataSet, int tattooHeight, int categoryHeight) {
        activity = mainActivity;
        this.tattooHeight = tattooHeight;
        this.categoryHeight = categoryHeight;
        
        tattooCategories = new HashMap();
        categories = tattooDataSet.getCategories();
        
        positionById = new LinkedHashMap();
        
        tattoosByTag = new HashMap();
        
        visibleRows = new ArrayList();
        allRows = new ArrayList();
        
        Map tagLabels = tattooDataSet.getTagLabels();
        
        for(Iterator categoriesIterator = categories.iterator(); categoriesIterator.hasNext();) {
            TattooCategory tattooCategory = (TattooCategory) categoriesIterator.next();
            
            allRows.add(tattooCategory);
            
            // Each item is cast to both ThumbnailLoader and BasePicture, so items of any other
            // type throw ClassCastException here.
            for(Iterator tattoosIterator = tattooCategory.getItems().iterator(); tattoosIterator.hasNext();) {
                
                ThumbnailLoader tattoo = (ThumbnailLoader) tattoosIterator.next();
                allRows.add(tattoo);
                
                tattooCategories.put(tattoo, tattooCategory);
                
                Set tags = ((BasePicture)tattoo).getTags();
                for(Iterator tagsIterator = tags.iterator(); tagsIterator.hasNext();) {
                    String tag = (String) tagsIterator.next();
                    TagLabelProvider tagLabelProvider = (TagLabelProvider) tagLabels.get(tag);
                    // A tag with no label provider is skipped, and filtering can never find a
                    // tattoo through it.
                    if(tagLabelProvider != null) {
                        // Labels are resolved once, in the activity's language, and the filter
                        // matches these labels, not the raw tag strings.
                        String tagLabel = tagLabelProvider.getLabel(activity);
                        
                        if(!tattoosByTag.containsKey(tagLabel)) {
                            tattoosByTag.put(tagLabel, new HashSet());
                        }
                        ((Set)tattoosByTag.get(tagLabel)).add(tattoo);
                        ((Set)tattoosByTag.get(tagLabel)).add(tattooCategory);
                    }
                }
            }
        }
        
        filterTattoos(null);
        
        TattooLibraryApp app = (TattooLibraryApp) activity.getApplication();
        // A report goes out as an analytics event, so the report button shows only when the app
        // has analytics.
        reportsEnabled = app.isAnalyticsEnabled();
    }

    /**
     * Rebuilds visibleRows and positionById for a tag filter and redraws the whole list.
     */
    public final void filterTattoos(String filter) {
        
        visibleRows.clear();

        // A null or empty filter shows every row.
        if(filter != null && !filter.isEmpty()) {
            
            Set found = new HashSet();
            
            String filterLower = filter.toLowerCase(Locale.getDefault());
            
            Iterator iterator = tattoosByTag.entrySet().iterator();
            while(iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                String tag = (String) entry.getKey();
                // The match is a case-insensitive prefix test, so "dr" matches the label "Dragon"
                // but not "Red Dragon".
                if(tag.toLowerCase(Locale.getDefault()).startsWith(filterLower)) {
                    found.addAll((Collection) entry.getValue());
                }
            }
            
            // The rows keep the allRows order. For allRows [C1, t1, t2, C2, t3] where only t1
            // matches, found is {t1, C1} and the result is [C1, t1].
            Iterator rowIterator = allRows.iterator();
            while(rowIterator.hasNext()) {
                Object o = rowIterator.next();
                // a category row directly followed by another category has no matching tattoos
                if(o instanceof TattooCategory && !visibleRows.isEmpty() && visibleRows.get(visibleRows.size() - 1) instanceof TattooCategory) {
                    visibleRows.remove(visibleRows.size() - 1);
                }

                if(found.contains(o)) {
                    visibleRows.add(o);
                }
            }
            
            // A header left last with nothing after it is dropped as well.
            if(!visibleRows.isEmpty() && visibleRows.get(visibleRows.size() - 1) instanceof TattooCategory) {
                visibleRows.remove(visibleRows.size() - 1);
            }
        } else {
            visibleRows.addAll(allRows);
        }
        
        positionById.clear();
        for(int i = 0;i < visibleRows.size();i++) {
            Object o = visibleRows.get(i);
            if(o instanceof BasePicture) {
                positionById.put(((BasePicture) o).getId(), i);
            }
        }
        
        // A full data change is reported, so every visible row is rebound and scroll positions are
        // not animated.
        notifyDataSetChanged();
    }

    public final void setLockOverlay(Bitmap lockBitmap, RectTransformer lockSizeObtainer) {
        this.lockBitmap = lockBitmap;
        this.lockSizeObtainer = lockSizeObtainer;
    }
    
    public final void setNewLabelOverlay(Bitmap newLabelBitmap, RectTransformer newLabelSizeObtainer) {
        this.newLabelBitmap = newLabelBitmap;
        this.newLabelSizeObtainer = newLabelSizeObtainer;
    }

    public final void setTattooSelectListener(TattooSelectListener tattooSelectListener) {
        this.tattooSelectListener = tattooSelectListener;
    }

    public final void setCategoryChangeListener(CategoryChangeListener listener) {
        categoryListener = listener;
    }

    /**
     * The grid has two columns. Category tracking in onBindViewHolder runs only after this method
     * has stored the layout manager.
     */
    public final GridLayoutManager createGridLayoutManager(Context context) {
        layoutManager = new GridLayoutManager(context, 2);
        layoutManager.setSpanSizeLookup(new ChooserSpanSizeLookup(this));
        return layoutManager;
    }

    public final List getCategories() {
        // Returns a copy, so callers cannot change the adapter's category list.
        return new ArrayList(categories);
    }

    public final int getPositionOf(TattooCategory category) {
        // Returns -1 when the current filter has hidden the category.
        return visibleRows.indexOf(category);
    }

    public final int getTagPosition(String tag) {
        // The lookup uses the picture ids recorded by filterTattoos and returns -1 when the string
        // is not among them.
        Integer position = (Integer) positionById.get(tag);
        if(position != null) {
            return position;
        } else {
            return -1;
        }
    }

    public final Set getTags() {
        // Returns a copy of the localized tag labels, not the raw tags.
        return new HashSet(tattoosByTag.keySet());
    }
    
    /**
     * Empties the whole thumbnail cache before dropping the activity. Bitmaps still shown may then
     * belong to recycled cache items.
     */
    public final void release() {
        if(activity != null && MainActivity.getTattooThumbCache() != null) {
            MainActivity.getTattooThumbCache().recycleAllItems();
        }
        
        activity = null;
    }

    @Override
    public final int getItemCount() {
        return visibleRows.size();
    }

    @Override
    public final int getItemViewType(int position) {
        // Returns -1 for rows of any other class, and onCreateViewHolder makes no holder for that
        // value.
        if(visibleRows.get(position) instanceof ThumbnailLoader) {
            return VIEWTYPE_TATTOO;
        } else if(visibleRows.get(position) instanceof TattooCategory) {
            return VIEWTYPE_CATEGORY;
        }
        return -1;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());

        if(viewType == VIEWTYPE_TATTOO) {
            View tattooView = inflater.inflate(R.layout.tattoo_chooser_tattoo, viewGroup, false);
            holder = new TattooViewHolder(tattooView);
        } else if(viewType == VIEWTYPE_CATEGORY) {
            View categoryView = inflater.inflate(R.layout.tattoo_chooser_category, viewGroup, false);
            holder = new CategoryViewHolder(categoryView);
        }

        return holder;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        
        int viewType = viewHolder.getItemViewType();
        if(viewType == VIEWTYPE_TATTOO) {
            TattooViewHolder tattooHolder = (TattooViewHolder) viewHolder;
            BasePicture tattoo = (BasePicture) visibleRows.get(position);
            
            // Rows get the fixed heights passed to the constructor rather than the heights from
            // the layout.
            setViewHeight(tattooHolder.itemView, tattooHeight);
            
            tattooHolder.thumbView.setLockSizeObtainer(lockSizeObtainer);
            tattooHolder.thumbView.setNewLabelSizeObtainer(newLabelSizeObtainer);
            // The new label and the lock overlay are each either the shared bitmap or null, as
            // decided by the activity for this tattoo and its category.
            Bitmap newLabel = activity.isNewLabelVisible(tattoo) ? newLabelBitmap : null;
            Bitmap lock = activity.isAccessible(tattoo, (TattooCategory) tattooCategories.get(tattoo)) ? null : lockBitmap;
            // A new click listener is set on every bind, so a recycled row never selects its
            // previous tattoo.
            tattooHolder.itemView.setOnClickListener(new TattooClickListener(this, tattoo));

            // Only reusable tattoos are loaded at bind time. The others start with no thumbnail.
            Bitmap thumbnail = tattoo.isReusable() ? loadThumbnail(tattoo) : null;
            
            tattooHolder.thumbView.setImages(thumbnail, lock, newLabel, tattoo.getTitle());

            // With no thumbnail, the spinner shows and the app's preloader is asked to fetch this
            // tattoo by id.
            tattooHolder.loadingView.setVisibility(thumbnail == null ? View.VISIBLE : View.GONE);
            if(thumbnail == null && activity != null) {
                ((TattooLibraryApp) activity.getApplication()).getThumbnailPreloader().preload(tattoo.getId());
            }

            tattooHolder.reportButton.setOnClickListener(new ReportClickListener(this, tattoo));
            // The report button is hidden when reports are off or the tattoo is a LockedTattoo.
            tattooHolder.reportButton.setVisibility(!reportsEnabled || tattoo instanceof LockedTattoo ? View.GONE : View.VISIBLE);
        } else if(viewType == VIEWTYPE_CATEGORY) {
            CategoryViewHolder categoryHolder = (CategoryViewHolder) viewHolder;
            TattooCategory category = (TattooCategory) visibleRows.get(position);
            
            setViewHeight(categoryHolder.itemView, categoryHeight);
            
            categoryHolder.titleView.setText(category.getLabel(activity));
            categoryHolder.linkView.setMaxLines(1);
            categoryHolder.linkView.setMaxSize(20.0f);
            categoryHolder.linkView.setMovementMethod(LinkMovementMethod.getInstance());

            String link = category.getLink();
            // The link becomes an HTML anchor around the localized link label, and
            // LinkMovementMethod makes it tappable. Without a link, the old text stays but is
            // hidden.
            boolean linkActive = link != null;
            if(linkActive) {
                Spanned labelWithLink = Html.fromHtml("<a href=\"" + link + "\">" + activity.getString(R.string.tattoo_chooser_link_label) + "</a>");
                categoryHolder.linkView.setText(labelWithLink);
            }

            categoryHolder.linkView.setVisibility(linkActive ? View.VISIBLE : View.GONE);
            categoryHolder.linkIconView.setVisibility(linkActive ? View.VISIBLE : View.GONE);
        }

        // Category tracking needs both createGridLayoutManager and setCategoryChangeListener to
        // have been called. It checks again after each bind, because binding happens while the
        // user scrolls.
        if(layoutManager != null && categoryListener != null) {
            Object topItem = null;
            // The first fully visible row decides the category: a tattoo maps to its category, and
            // a header is its own category. With no fully visible row (-1) the category is null.
            int firstVisiblePos = layoutManager.findFirstCompletelyVisibleItemPosition();
            if(firstVisiblePos >= 0 && firstVisiblePos < visibleRows.size()) {
                topItem = visibleRows.get(firstVisiblePos);
            }

            TattooCategory newCategory = null;
            if(topItem instanceof ThumbnailLoader) {
                newCategory = (TattooCategory) tattooCategories.get(topItem);
            } else if(topItem instanceof TattooCategory) {
                newCategory = (TattooCategory) topItem;
            }
            // The listener hears only changes, including a change to null.
            if(newCategory != lastCategory) {
                categoryListener.onCategoryVisible(newCategory);
                lastCategory = newCategory;
            }
        }
    }

    /**
     * The view's own layout params are changed in place and set again, so that the new height is
     * applied.
     */
    private static void setViewHeight(View view, int height) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.height = height;
        view.setLayoutParams(lp);
    }

    /**
     * Tries to fill a pooled bitmap first and falls back to tattoo.loadBitmap. On any load failure
     * the pooled bitmap goes back to the pool before the fallback runs. The pool is skipped after
     * release or when the cache or getTattooTempBitmap is null.
     */
    private Bitmap loadThumbnail(BasePicture tattoo) {
        Bitmap result = null;

        if(activity == null || MainActivity.getTattooThumbCache() == null || MainActivity.getTattooTempBitmap() == null) {
            result = null;
        } else {
            result = (Bitmap) (MainActivity.getTattooThumbCache().obtainPoolItem());
            // An empty pool returns null, and the code falls straight through to
            // tattoo.loadBitmap.
            if(result != null) {
                try {
                    BitmapHelper.loadBitmap(new TattooStreamObtainer(this, tattoo), result);
                } catch(NotAvailableException e) {
                    Log.e("TattooChooserDialogFragment", "reusable thumbnail not available");
                    MainActivity.getTattooThumbCache().recyclePoolItem(result);
                    result = null;
                } catch(Exception e) {
                    Log.e("TattooChooserDialogFragment", "loading reusable thumbnail has failed", e);
                    MainActivity.getTattooThumbCache().recyclePoolItem(result);
                    result = null;
                }
            }
        }

        if(result == null) {
            // The fallback also runs when the pool is skipped.
            result = tattoo.loadBitmap(activity);
        }

        return result;
    }

    @Override
    public final void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
        if(viewHolder.getItemViewType() == VIEWTYPE_TATTOO) {
            TattooViewHolder tattooHolder = (TattooViewHolder) viewHolder;
            Bitmap bitmap = tattooHolder.thumbView.getBitmap();
            tattooHolder.thumbView.setImages(null, null, null, null);
            if(bitmap != null && activity != null && MainActivity.getTattooThumbCache() != null) {
                MainActivity.getTattooThumbCache().recyclePoolItem(bitmap);
            }
        }
        super.onViewRecycled(viewHolder);
    }
}
