/*
 * Adds a view inflated from a layout to the window's root view, next to a DrawerLayout drawer, and
 * makes it move with that drawer and control it. The constructor resolves the drawer's absolute
 * gravity, wires the touch views to the toggle and touch listeners, adds the content with that
 * gravity and registers itself as the layout's drawer listener. onDrawerSlide then shifts the
 * content by the drawer's visible width. Every drawer callback is also forwarded to an optional
 * outer listener. Instances are created through attach.
 */
package com.mobile.bizo.tattoolibrary;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.util.LinkedList;
import java.util.List;

/**
 * Overlay ontop of drawer layout. Places the inflated content layout next to the
 * given drawer view.
 */
@SuppressLint("NewApi")
public final class DrawerOverlay implements DrawerLayout.DrawerListener {
    private DrawerLayout.DrawerListener drawerListener;
    /**
     * drawerLayout, contentView and gravity are package-visible because DrawerToggleClickListener
     * and DrawerTouchListener read them.
     */
    DrawerLayout drawerLayout;
    private View drawerView;
    private ViewGroup rootView;
    private WindowManager windowManager;

    View contentView;
    int gravity;

    private View.OnClickListener clickListener = new DrawerToggleClickListener(this);
    private View.OnTouchListener touchListener = new DrawerTouchListener(this);

    private DrawerOverlay(DrawerLayout drawerLayout, View drawer, int contentRid, Point dimens, Integer[] touchViewIds) {
        Point screenSize = new Point();
        this.drawerView = drawer;
        DrawerLayout.LayoutParams lp = (DrawerLayout.LayoutParams)drawerView.getLayoutParams();
        // Absolute gravity turns START and END into LEFT and RIGHT for the layout direction; for
        // example, START in a right-to-left layout becomes RIGHT.
        gravity = GravityCompat.getAbsoluteGravity(lp.gravity, ViewCompat.getLayoutDirection(drawerView));

        this.drawerLayout = drawerLayout;
        rootView = (ViewGroup)drawerLayout.getRootView();

        Context context = drawerLayout.getContext();
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The content is inflated with rootView only to get layout params and is not attached; it
        // is added below with explicit params.
        contentView = inflater.inflate(contentRid, rootView, false);

        windowManager = (WindowManager)drawerLayout.getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        List<View> touchViews = new LinkedList<View>();
        for (Integer integer : touchViewIds) {
            View view = contentView.findViewById(integer);
            touchViews.add(view);
        }
        // When no ids are given, the whole content view takes the touches.
        if (touchViews.isEmpty()) {
            touchViews.add(contentView);
        }
        for (View view : touchViews) {
            view.setOnClickListener(clickListener);
            view.setOnTouchListener(touchListener);
        }

        // Without an explicit size, the layout's own width and height are used, and these may be
        // the MATCH_PARENT or WRAP_CONTENT constants.
        if (dimens == null) {
            dimens = new Point(contentView.getLayoutParams().width, contentView.getLayoutParams().height);
        }
        FrameLayout.LayoutParams clp = new FrameLayout.LayoutParams(dimens.x, dimens.y, gravity);
        rootView.addView(contentView, clp);
        // This replaces any drawer listener the layout already had, so other code has to use
        // setListener to still receive callbacks.
        this.drawerLayout.setDrawerListener(this);
    }

    public static DrawerOverlay attach(View drawer, int contentRid, Point contentSize, Integer[] touchViewIds) {
        // The drawer must be a direct child, because its parent is cast to DrawerLayout below.
        if (!(drawer.getParent() instanceof DrawerLayout)) {
            throw new IllegalArgumentException("Argument drawer must be direct child of a DrawerLayout");
        }
        DrawerLayout drawerLayout = (DrawerLayout) drawer.getParent();

        return new DrawerOverlay(drawerLayout, drawer, contentRid, contentSize, touchViewIds);
    }

    public final void setListener(DrawerLayout.DrawerListener listener) {
        drawerListener = listener;
    }

    @Override
    public final void onDrawerClosed(View drawerView) {
        if (drawerListener != null) {
            drawerListener.onDrawerClosed(drawerView);
        }
    }

    @Override
    public final void onDrawerOpened(View drawerView) {
        if (drawerListener != null) {
            drawerListener.onDrawerOpened(drawerView);
        }
    }

    @Override
    public final void onDrawerSlide(View drawerView, float slideOffset) {
        // Only slides of this drawer move the content. The offset runs from 0 to 1 and is
        // multiplied by the drawer's width; for example, a 300 px drawer at 0.5 moves the content
        // 150 px right for a left drawer, or 150 px left for any other gravity.
        if (drawerView == this.drawerView) {
            float moved = 0;
            if (gravity == Gravity.START || gravity == Gravity.LEFT) {
                moved = this.drawerView.getWidth() * slideOffset;
            } else {
                moved = -this.drawerView.getWidth() * slideOffset;
            }
            contentView.setTranslationX(moved);
        }
        if (drawerListener != null) {
            drawerListener.onDrawerSlide(drawerView, slideOffset);
        }
    }

    @Override
    public final void onDrawerStateChanged(int newState) {
        if (drawerListener != null) {
            drawerListener.onDrawerStateChanged(newState);
        }
    }

    /**
     * This only shows or hides the content; the drawer listener stays registered.
     */
    public final void setVisibility(int visibility) {
        contentView.setVisibility(visibility);
    }
}
