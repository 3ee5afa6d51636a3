package br.com.draberex.pocketreceiver;

import android.content.Context;

import java.util.List;

/**
 * Itinerary list of associates: the address comes first, in the same row as AssociadoEndListAdapter.
 */
public class AssociadoItinerarioListAdapter extends AssociadoEndListAdapter {

	/**
	 * Adds nothing to the parent, so rows are filled exactly as AssociadoEndListAdapter fills
	 * them.
	 */
	public AssociadoItinerarioListAdapter(Context c, List<Associado> l) {
		super(c, l);
	}

}
