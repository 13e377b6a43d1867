/*
 * Builds the messages page, a vertical RecyclerView filled once, when the page view is created,
 * from MessageService.getMyMessages(). An ItemTouchHelper forbids dragging and allows horizontal
 * swipes. A swipe passes the row's adapter position to MessageListAdapter.remove, and MessagesTest
 * shows this also removes the message from storage.
 */
package quarolix.app.viewmanager;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import quarolix.app.MainActivity;
import quarolix.app.R;
import quarolix.controls.MessageListAdapter;
import quarolix.services.MessageService;

/**
 * Page listing the stored push messages; a swipe removes one for good.
 */
public class MessagesPageView extends PageView {

    public MessagesPageView(MainActivity mainActivity, ViewProvider viewProvider) {
        super(mainActivity, viewProvider);
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup container) {
        View rootView = inflater.inflate(R.layout.fragment_messagespage, container, false);
        RecyclerView recyclerView = rootView.findViewById(R.id.recyclerViewMessages);
        recyclerView.setLayoutManager(new LinearLayoutManager(mainContext));
        MessageListAdapter adapter = new MessageListAdapter(mainContext, new MessageService().getMyMessages());
        recyclerView.setAdapter(adapter);
        // Drag flags of 0 mean onMove never reorders rows. Left and right swipes both delete.
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                adapter.remove(viewHolder.getAdapterPosition());
            }
        }).attachToRecyclerView(recyclerView);
        return rootView;
    }
}
