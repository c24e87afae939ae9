package com.syrovio.unbounded.activity.exhibition;

import android.app.Activity;

import com.syrovio.unbounded.activity.auction.AuctionCaresAdapter;

/**
 * List adapter for CollectFragment, a copy of the auctions' cared-for list: the same rows as
 * AuctionCaresAdapter.
 */
public class CollectAdapter extends AuctionCaresAdapter {

    public CollectAdapter(Activity context) {
        super(context);
    }
}
