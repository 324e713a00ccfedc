/*
 * Sets up the side drawer that lists tattoo categories. The constructor sizes the drawer panel,
 * attaches a DrawerAdapter and routes item taps through DrawerItemClickListener to the
 * DrawerSelectListener. The listener receives this controller, so it can call close after a
 * selection. open and close act on the drawer panel inside the given DrawerLayout.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.view.ViewGroup;
import android.widget.ListView;

import com.mobile.bizo.lovetattoo.R;

import java.util.List;

public final class DrawerController {
    private DrawerAdapter drawerAdapter;
    private ViewGroup drawerContainer;
    private DrawerLayout drawer;
    private ListView drawerList;

    public DrawerController(Context context, DrawerLayout drawer, List categories, DrawerSelectListener listener) {
        this.drawer = drawer;
        
        drawerContainer = (ViewGroup) drawer.findViewById(R.id.tattooChooser_drawer);
        drawerList = (ListView) drawer.findViewById(R.id.tattooChooser_drawerList);
        
        DrawerLayout.LayoutParams dlp = (DrawerLayout.LayoutParams) drawerContainer.getLayoutParams();
        // The drawer is 40% of the screen width, for example 432 px on a 1080 px wide screen.
        dlp.width = (int) (0.4f * context.getResources().getDisplayMetrics().widthPixels);
        drawerContainer.setLayoutParams(dlp);
        
        drawerAdapter = new DrawerAdapter(context, categories);
        drawerList.setAdapter(drawerAdapter);
        // The listener may be null, as it is with the second constructor. Taps then do nothing.
        drawerList.setOnItemClickListener(new DrawerItemClickListener(this, listener));
    }

    /**
     * A drawer with no categories and no listener.
     */
    public DrawerController(Context context, DrawerLayout drawer) {
        // An empty list gives an empty drawer.
        this(context, drawer, java.util.Collections.emptyList(), null);
    }

    public final void open() {
        drawer.openDrawer(drawerContainer);
    }

    public final void close() {
        drawer.closeDrawer(drawerContainer);
    }
}
