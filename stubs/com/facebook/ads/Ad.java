// Stands in for the Facebook Audience Network SDK (com.facebook.ads): ads never fill.
package com.facebook.ads;

/**
 * Any ad unit, as handed to the listeners.
 */
public interface Ad {
}
