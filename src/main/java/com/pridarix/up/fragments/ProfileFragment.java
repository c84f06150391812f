package com.pridarix.up.fragments;

/**
 * A page kind the main screen keeps a field for; it builds no such page.
 */
public class ProfileFragment extends PageFragment {
}
