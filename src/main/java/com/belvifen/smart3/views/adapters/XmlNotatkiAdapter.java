/*
 * Feeds a RecyclerView with one row per note from the supplied list, showing title, content, date
 * and key. Rows are inflated from notatki_element, and every row view gets the shared
 * NotatkiApp.myOnClickListener, so clicks are not tied to a position here. The list object is
 * stored as given, so the item count and bound contents follow whatever it holds when RecyclerView
 * asks.
 */
package com.belvifen.smart3.views.adapters;

import normeria.com.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvifen.smart3.views.NotatkiApp;

import java.util.List;

public class XmlNotatkiAdapter extends RecyclerView.Adapter<XmlNotatkiAdapter.XmlNotatkiViewHolder>
{
	private Context mCtx;
	private List<XmlNotatka> xmlNotatkaList;
	
	public XmlNotatkiAdapter(Context mCtx, List<XmlNotatka> xmlNotatkaList) 
	{
        this.mCtx = mCtx;
        this.xmlNotatkaList = xmlNotatkaList;
    }

	@Override
	public XmlNotatkiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) 
	{
		LayoutInflater inflater = LayoutInflater.from(mCtx);
        // With a null root the parent's layout params are not applied, so the row starts with
        // default layout params.
        View view = inflater.inflate(R.layout.notatki_element, null);
        view.setOnClickListener(NotatkiApp.myOnClickListener);
        return new XmlNotatkiViewHolder(view);
	}

	@Override
	public void onBindViewHolder(XmlNotatkiViewHolder holder, int position) 
	{
		// The setters run in order and each trims its value, so a null stops the remaining ones: a
		// note whose date is null still shows title and content, but the date and key views keep
		// the text a recycled holder already had.
		try 
        {
			XmlNotatka xmlNotatka = xmlNotatkaList.get(position);
	        holder.textViewTytul.setText(xmlNotatka.getTytul().trim());
	        holder.textViewTresc.setText(xmlNotatka.getTresc().trim());
			holder.textViewData.setText(xmlNotatka.getData().trim());
			holder.textViewKlucz.setText(xmlNotatka.getKlucz().trim());
		} 	
		catch (Exception e) 
		{
		}
	}

	@Override
	public int getItemCount() 
	{
		return xmlNotatkaList.size();
	}

	/**
	 * Caches the four TextViews of a row so binding does not search the view tree again.
	 */
	class XmlNotatkiViewHolder extends RecyclerView.ViewHolder
	{
		TextView textViewTytul, textViewTresc , textViewData, textViewKlucz;

        public XmlNotatkiViewHolder(View itemView)
        {
            super(itemView);
            textViewTytul = itemView.findViewById(R.id.heading_tytulNotatki);
            textViewTresc = itemView.findViewById(R.id.heading_opisNotatki);
            textViewData = itemView.findViewById(R.id.heading_dataEdycji);
            textViewKlucz = itemView.findViewById(R.id.heading_kluczNotatki);
        }
	}
}
