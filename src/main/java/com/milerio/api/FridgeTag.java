package com.milerio.api;

/**
 * A tag of a fridge's download list (ADReader.FridgeDownloadTag).
 */
public class FridgeTag {
}
