package com.norrovex.pushups.fragments;

/**
 * The exercises screen for favourites. ExercisesFragment and the exercise adapters recognise it by
 * its class.
 */
public class FavoritesFragment extends ExercisesFragment {

    public FavoritesFragment() {
    }
}
