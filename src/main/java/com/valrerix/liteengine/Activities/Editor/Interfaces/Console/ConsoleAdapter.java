/*
 * Shows console Log entries as collapsible rows in a RecyclerView. onBindViewHolder builds each
 * row's header from the tag plus a title or a shortened message. It also shows a repeat count when
 * above one, tints the top bar, and expands or collapses the body from the open flag kept in the
 * log's editor state. Tapping the arrow flips that flag and rebinds only that row. A tap anywhere
 * on the row goes to an optional ItemClickListener with the adapter position.
 */
package com.valrerix.liteengine.Activities.Editor.Interfaces.Console;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valrerix.liteengine.Core.Components.Console.Log;
import com.valrerix.liteengine.R;
import com.valrerix.liteengine.Utils.ImageUtils;

import java.util.List;

public class ConsoleAdapter extends RecyclerView.Adapter<ConsoleAdapter.ViewHolder>
{

    /**
     * The adapter keeps this reference rather than its own list, so the owner can refill the same
     * list in place and call a notify method; getItemCount and binding always read its current
     * contents.
     */
    private List<Log> logs;
    private LayoutInflater mInflater;
    private Context context;
    /**
     * Optional; it stays null until setClickListener is called, and until then row taps do
     * nothing.
     */
    private ItemClickListener mClickListener;

    ConsoleAdapter(Context context, List<Log> logs)
    {
        this.mInflater = LayoutInflater.from(context);
        this.logs = logs;
        this.context = context;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = mInflater.inflate(R.layout.console_log, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the view and textview in each row
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position)
    {
        // Indexed directly, so position must be below logs.size() as reported by getItemCount.
        final Log log = logs.get(position);

        // An explicit title wins; otherwise the message doubles as the header, cut to its first 96
        // characters: a 120-character message shows characters 0 to 95, while a 50-character one
        // is shown whole.
        if(log.tittle != null)
            holder.tittle.setText(log.tag + ": " + log.tittle);
        else if(log.message != null)
        {
            String tit = log.message;
            if(log.message.length() >= 96)
                tit = log.message.substring(0, 96);

            holder.tittle.setText(log.tag + ": " + tit);
        }

        holder.message.setText(log.message);

        // Counts of 0 or 1 hide the badge; GONE rather than INVISIBLE so it takes no space. Both
        // branches are needed because holders are recycled and may still show an earlier count.
        if(log.quantity > 1)
        {
            holder.quantity.setVisibility(View.VISIBLE);
            holder.quantity.setText("" + log.quantity);
        }
        else
            holder.quantity.setVisibility(View.GONE);



        // Expansion state lives on the Log's editor object, not the holder, so a row scrolled away
        // and rebound later keeps its open or closed state.
        if(log.getEditor().open)
        {
            ImageUtils.setFromResources((ImageView)holder.open, R.drawable.down_arrow, context);
            holder.contentLayout.setVisibility(View.VISIBLE);
        }

        else
        {
            ImageUtils.setFromResources((ImageView)holder.open, R.drawable.left_arrow, context);
            holder.contentLayout.setVisibility(View.GONE);
        }

        // A null color falls back to the panel color resource, so a recycled row never keeps a
        // previous log's tint.
        if(log.color != null)
            ImageUtils.setColorFilter(holder.linearTopbar, context, log.color);
        else
            ImageUtils.setColorFilter(holder.linearTopbar, context, R.color.interface_panel);





        holder.open.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Flips the stored flag, then rebinds just this row using the position captured at
                // bind time, which redraws the arrow and shows or hides contentLayout.
                log.getEditor().open = !log.getEditor().open;
                notifyItemChanged(position);
            }
        });
    }

    // total number of rows
    @Override
    public int getItemCount()
    {
        return logs.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {

        TextView tittle;
        TextView message;
        TextView quantity;
        View open;
        LinearLayout linearTopbar;
        View contentLayout;

        ViewHolder(View itemView) {
            super(itemView);

            tittle = (TextView) itemView.findViewById(R.id.name);
            quantity = (TextView) itemView.findViewById(R.id.quantity);
            message = (TextView) itemView.findViewById(R.id.message);
            open = itemView.findViewById(R.id.open);
            contentLayout = itemView.findViewById(R.id.contentLayout);
            linearTopbar = (LinearLayout) itemView.findViewById(R.id.linearTopbar);


            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition gives the holder's position at tap time rather than the one it
            // was bound with.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }
    }

    // convenience method for getting data at click position
    Log getItem(int id) {
        // Same bounds rule as binding: id is a list index, and List.get throws for anything
        // outside 0 to size minus one.
        return logs.get(id);
    }

    // allows clicks events to be caught
    void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    public interface ItemClickListener
    {
        void onItemClick(View view, int position);
    }
}
