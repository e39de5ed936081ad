package com.obnenia.app.model;

/**
 * One row of the list drawer (NavDrawerListAdapter); the adapter picks each row's layout by
 * position, so an item carries no data.
 */
public class NavDrawerItem {
}
