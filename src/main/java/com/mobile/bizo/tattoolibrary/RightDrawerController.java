/*
 * Controls the right drawer of a DrawerLayout, whose body shows one of three panels at a time: a
 * layers list, a filters list, or a vertical seek bar for either opacity or color. The constructor
 * finds the views, sets the drawer to 30% of the screen width and the title to 7.5% of the screen
 * height, attaches the adapters, sets up the opacity bar and then shows the layers list. Every
 * panel switch goes through showOnly, and the seek bar swaps between two sets of drawables and
 * ranges.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.mobile.bizo.common.IProgressValueConverter;
import com.mobile.bizo.lovetattoo.R;
import com.mobile.bizo.widget.TextFitGroup;
import com.mobile.bizo.widget.TextFitTextView;

import java.util.LinkedList;
import java.util.List;

public final class RightDrawerController {

    private final DrawerLayout drawerLayout;
    private ViewGroup drawerView;

    private ViewGroup titleContainer;
    private TextFitTextView titleText;

    private TextFitGroup layersHolder;
    /**
     * Raw list shown by layersAdapter; setLayers replaces it.
     */
    private List layers = new LinkedList();
    private ListView layersList;
    private LayersAdapter layersAdapter;

    private TextFitGroup filtersHolder;
    /**
     * Every EffectFilter value in declaration order.
     */
    private EffectFilter[] filters = EffectFilter.values();
    private ListView filtersList;
    private FilterAdapter filtersAdapter;

    private ViewGroup seekBarContainer;
    VerticalSeekBar seekBar;
    private Drawable progressDrawable;
    private Drawable thumbDrawable;
    /**
     * Not assigned in this class; showColorSeekBar passes whatever value it holds at that moment.
     */
    Drawable colorProgressDrawable;
    private Drawable colorThumbDrawable;

    /**
     * Converter built around this controller; getValueConverter hands it out.
     */
    private IProgressValueConverter valueConverter = new SeekBarValueConverter(this);

    private Button resetButton;

    /**
     * Drawer width in pixels, fixed in the constructor; onSlide derives the padding from it.
     */
    private int drawerWidth;
    /**
     * Share of drawerWidth kept as right padding, 4% by default.
     */
    private float handleWidth = 0.04f;

    /**
     * Shows the seek bar panel and swaps its drawables and max; the public show methods choose the
     * opacity or color set.
     */
    private void setupSeekBar(Drawable progressDrawable, Drawable thumbDrawable, int max) {
        showOnly(seekBarContainer);

        // progress drawable
        seekBar.setProgressDrawable(progressDrawable);

        // thumb drawable
        seekBar.setThumb(thumbDrawable);
        seekBar.setMax(max);
    }

    public RightDrawerController(Context context, DrawerLayout drawerLayout) {
        this.drawerLayout = drawerLayout;
        drawerView = (ViewGroup) drawerLayout.findViewById(R.id.right_drawer);

        titleContainer = (ViewGroup) drawerLayout.findViewById(R.id.right_drawer_title_container);
        titleText = (TextFitTextView) drawerLayout.findViewById(R.id.right_drawer_title);

        layersList = (ListView) drawerLayout.findViewById(R.id.layers_list);

        filtersList = (ListView) drawerLayout.findViewById(R.id.filters_list);

        seekBarContainer = (ViewGroup) drawerLayout.findViewById(R.id.right_seekbar_container);
        seekBar = (VerticalSeekBar) drawerLayout.findViewById(R.id.right_seekbar);

        resetButton = (Button) drawerLayout.findViewById(R.id.right_reset);

        // Set width
        DrawerLayout.LayoutParams layoutParams = (DrawerLayout.LayoutParams) drawerView.getLayoutParams();
        // The drawer takes 30% of the screen width: 324 px on a screen 1080 px wide.
        layoutParams.width = (int) (0.3f * context.getResources().getDisplayMetrics().widthPixels);
        drawerView.setLayoutParams(layoutParams);
        drawerWidth = layoutParams.width;

        // Set title size
        ViewGroup.LayoutParams titleLayoutParams = titleContainer.getLayoutParams();
        // The title takes 7.5% of the screen height: 144 px on a screen 1920 px tall.
        titleLayoutParams.height = (int) (0.075f * context.getResources().getDisplayMetrics().heightPixels);
        titleContainer.setLayoutParams(titleLayoutParams);

        // Layers
        layersHolder = new TextFitGroup();
        // The adapter is given this same list object; setLayers compares against it to decide
        // whether a new adapter is needed.
        layersAdapter = new LayersAdapter(context, layersHolder, layers);
        layersList.setAdapter(layersAdapter);

        // Filters
        filtersHolder = new TextFitGroup();
        filtersAdapter = new FilterAdapter(context, filtersHolder, filters);
        filtersList.setAdapter(filtersAdapter);

        // The layout's own drawables are saved so showOpacitySeekBar can restore them after the
        // color set has been shown.
        progressDrawable = seekBar.getProgressDrawable();
        thumbDrawable = seekBar.getThumbDrawable();
        colorThumbDrawable = context.getResources().getDrawable(R.drawable.right_drawer_color_seekbar_thumb);
        seekBar.getViewTreeObserver().addOnGlobalLayoutListener(new SeekBarLayoutListener(this, context));

        // opacity drawables
        showOpacitySeekBar();

        // Set default title
        showLayersWithTitle(context.getString(R.string.option_layers));
    }

    public final void onSlide(float slideOffset) {
        // The right padding is the handle's share of the drawer width: 4% of 324 px gives 12.
        // slideOffset is not used.
        int paddingRight = (int) (drawerWidth * handleWidth);
        drawerView.setPadding(drawerView.getPaddingLeft(), drawerView.getPaddingTop(), paddingRight, drawerView.getPaddingBottom());
    }

    /**
     * Takes effect on the next call to onSlide.
     */
    public final void setHandleWidth(float handleWidth) {
        this.handleWidth = handleWidth;
    }

    public final void openDrawer() {
        drawerLayout.openDrawer(drawerView);
    }

    public final void closeDrawer() {
        drawerLayout.closeDrawer(drawerView);
    }

    public final ViewGroup getDrawerView() {
        return drawerView;
    }

    public final ListView getLayersList() {
        return layersList;
    }

    public final ListView getFiltersList() {
        return filtersList;
    }

    public final VerticalSeekBar getSeekBar() {
        return seekBar;
    }

    public final Button getResetButton() {
        return resetButton;
    }

    public final IProgressValueConverter getValueConverter() {
        return valueConverter;
    }

    public final void setTitle(String title) {
        titleText.setText(title);
    }

    public final void showLayersWithTitle(String layersTitle) {
        setTitle(layersTitle);
        showLayers();
    }

    public final void showLayers() {
        showOnly(layersList);
    }

    public final void showFilters() {
        showOnly(filtersList);
    }

    public final void showOpacitySeekBar() {
        // Opacity runs from 0 to 100 with the layout's original drawables.
        setupSeekBar(progressDrawable, thumbDrawable, 100);
    }

    public final void showColorSeekBar() {
        // The color bar runs from 0 to 0x6FF, which is 1791, with the color drawables.
        setupSeekBar(colorProgressDrawable, colorThumbDrawable, 0x6FF);
    }

    private void showOnly(View visibleView) {
        // Exactly one of the three panels becomes visible; the others are INVISIBLE and keep their
        // layout space. Passing any other view hides all three.
        View[] views = { layersList, filtersList, seekBarContainer };
        for (int i = 0; i < views.length; i++) {
            View view = views[i];
            view.setVisibility(visibleView == view ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Returns the live list; edits to it show once setLayers is called with the same list, which
     * refreshes the adapter.
     */
    public final List getLayers() {
        return layers;
    }

    /**
     * The adapter shows the list it was made with, so a new list gets a new adapter; the same
     * list, refilled, is only refreshed.
     */
    public final void setLayers(List layers) {
        // Lists are compared by reference, not by contents.
        if (layers != this.layers) {
            this.layers = layers;
            layersAdapter = new LayersAdapter(layersList.getContext(), layersHolder, layers);
            layersList.setAdapter(layersAdapter);
        }
        layersAdapter.notifyDataSetChanged();
    }
}
