/*
 * Binds stored messages to a RecyclerView, formatting each received date with a pattern from
 * string resources. A tap opens the message screen and passes the message's url and body. Removing
 * a row deletes it from the shared list, saves the remaining list through the message service, and
 * then notifies only that position so the view can animate the removal.
 */
package quarolix.controls;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import quarolix.app.MessageActivity;
import quarolix.app.R;
import quarolix.constants.AppConstants;
import quarolix.entities.Message;
import quarolix.services.MessageService;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

public class MessageListAdapter extends RecyclerView.Adapter<MessageListAdapter.MyViewHolder> {
    private Context context;
    private List<Message> messages;
    private LayoutInflater inflater;
    private String yesterday;
    private DateFormat dateFormat;
    private MessageService messageService;
    public MessageListAdapter(Context context, List<Message> messages){
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.messages = messages;
        yesterday = context.getResources().getString(R.string.yesterday);
        // Built once per adapter from the resource pattern and reused for every row that is bound.
        dateFormat = new SimpleDateFormat(context.getResources().getString(R.string.dateFormat));
        messageService = new MessageService();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.messages_listrow, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.bindData(messages.get(position));
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    /**
     * The position must be within the list. The list object itself is changed, so any caller
     * holding the same reference also sees the removal.
     */
    public void remove(int position){
        Message message = messages.get(position);
        if(messages.contains(message)){
            messages.remove(position);
            // Saving happens before the notification, so the stored list already matches what the
            // view shows after the removal.
            messageService.saveMessages(messages);
            notifyItemRemoved(position);
        }
    }
    /**
     * A non-static inner class, so bindData can use the adapter's context and shared date format.
     */
    class MyViewHolder extends RecyclerView.ViewHolder{
        TextView tvTitle, tvMessage, tvDate;
        View view;
        public MyViewHolder(View itemView){
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvMessage = itemView.findViewById(R.id.tvMessage);
            tvDate = itemView.findViewById(R.id.tvDate);
            this.view = itemView;
        }

        void bindData(Message message){
            tvTitle.setText(message.getTitle());
            tvMessage.setText(message.getDescription());
            // The date is formatted only when a received time exists; otherwise it is cleared.
            if(message.getReceived() != null)
                tvDate.setText(dateFormat.format(message.getReceived()));
            else
                tvDate.setText("");
            // The listener captures the message being bound, so a recycled holder gets a new
            // listener for its current message on every bind.
            view.setOnClickListener(v -> {
                Intent intent = new Intent(context, MessageActivity.class);
                intent.putExtra(AppConstants.URL_INTENT, message.getUrl());
                intent.putExtra(AppConstants.BODY_INTENT, message.getBody());

                context.startActivity(intent);
            });

        }
    }
}
