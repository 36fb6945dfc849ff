/*
 * Tests the conversation list fragment, hosted in a plain FragmentActivity under Robolectric:
 * ordering and pinning, delete confirmation, taps that open a chat or system messages, the
 * EventBus code-5 reload, and search. Conversations are created by delivering received texts
 * before start(), and rows() reads their ids in list order. Started activities are only recorded,
 * so next() checks the recorded intent and later steps build the target activity from it.
 */
package com.hyphenate.easeim.section.conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import cn.cyranor.library.base.config.AppConfig;
import cn.cyranor.library.eventbus.MessageEvent;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeim.DemoHelper;
import com.hyphenate.easeim.R;
import com.hyphenate.easeim.section.chat.activity.ChatActivity;
import com.hyphenate.easeim.section.message.SystemMsgsActivity;
import com.hyphenate.easeim.section.search.SearchConversationActivity;
import com.hyphenate.easeui.manager.EaseSystemMsgManager;
import com.hyphenate.easeui.modules.conversation.model.EaseConversationInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

@RunWith(RobolectricTestRunner.class)
public class ConversationListFragmentTest {
    private FragmentActivity host;
    private ListView list;

    private static void deliver(String from, String text) throws InterruptedException {
        EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        message.setFrom(from);
        message.setBody(new EMTextMessageBody(text));
        EMClient.getInstance().chatManager().deliverMessage(message);
        // Each message stamps its time in milliseconds when it is constructed. Sleeping 2 ms keeps
        // consecutive deliveries from sharing a timestamp, so the newest-first order is
        // deterministic.
        Thread.sleep(2);
    }

    /** 与 MainActivity 一样，宿主不是 easeim 的 BaseActivity */
    private void start() {
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ConversationListFragment fragment = new ConversationListFragment();
        // commitNow attaches the fragment synchronously so getView is non-null below; idle then
        // runs any work the fragment posted while loading.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        list = fragment.getView().findViewById(android.R.id.list);
    }

    private List<String> rows() {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // Each item is an EaseConversationInfo wrapping an EMConversation; the cast fails for
            // any other kind of row.
            ids.add(((EMConversation) ((EaseConversationInfo) list.getItemAtPosition(i)).getInfo()).conversationId());
        }
        return ids;
    }

    private PopupMenu longPress(int position) {
        // Calls the long-click listener directly, with the list standing in as the row view and
        // the position as the id. The fragment is expected to show a PopupMenu, which the shadow
        // returns as the latest one.
        list.getOnItemLongClickListener().onItemLongClick(list, list, position, position);
        return ShadowPopupMenu.getLatestPopupMenu();
    }

    private void choose(PopupMenu menu, int itemId) {
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(itemId));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent next(Activity from, Class<?> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void listsNewestFirstAndPinReorders() throws Exception {
        deliver("alice", "hi");
        deliver("bob", "yo");
        start();
        // bob was delivered last, so he comes first. Pinning alice at row 1 lifts her to the top,
        // and unpinning restores time order.
        assertEquals(Arrays.asList("bob", "alice"), rows());
        choose(longPress(1), R.id.action_con_make_top);
        assertEquals(Arrays.asList("alice", "bob"), rows());
        choose(longPress(0), R.id.action_con_cancel_top);
        assertEquals(Arrays.asList("bob", "alice"), rows());
    }

    @Test
    public void deletesOnlyAfterConfirm() throws Exception {
        deliver("alice", "hi");
        start();
        choose(longPress(0), R.id.action_con_delete);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Choosing delete only opens the confirm dialog. The row stays until the positive button
        // is pressed, and then the conversation leaves the chat manager too.
        assertEquals(Arrays.asList("alice"), rows());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(rows().isEmpty());
        assertTrue(EMClient.getInstance().chatManager().getAllConversations().isEmpty());
    }

    @Test
    public void tapOpensChatOrSystemMessagesNewestFirst() throws Exception {
        deliver("alice", "hi");
        deliver(EaseSystemMsgManager.SYSTEM_CONVERSATION_ID, "old");
        deliver(EaseSystemMsgManager.SYSTEM_CONVERSATION_ID, "new");
        start();
        // The system row's index is looked up because its place relative to alice is not fixed.
        // With two rows, 1 - system is alice's row: system 0 gives alice 1.
        int system = rows().indexOf(EaseSystemMsgManager.SYSTEM_CONVERSATION_ID);
        list.performItemClick(list, 1 - system, 0);
        next(host, ChatActivity.class);
        list.performItemClick(list, system, 0);
        Intent intent = next(host, SystemMsgsActivity.class);
        ListView messages = Robolectric.buildActivity(SystemMsgsActivity.class, intent).setup().get().findViewById(R.id.list);
        // "new" was delivered after "old", so newest-first puts it at row 0.
        assertEquals("new", messages.getItemAtPosition(0));
        assertEquals("old", messages.getItemAtPosition(1));
    }

    @Test
    public void code5ReloadsWhenLoggedInAndEmptiesWhenNot() {
        start();
        assertFalse(DemoHelper.getInstance().isFirstInstall());
        // With login set, code 5 is expected to reload and pick up carol, who exists without any
        // message. With login cleared, the same event is expected to empty the list synchronously,
        // as no idle runs before that check.
        AppConfig.INSTANCE.setLogin(true);
        EMClient.getInstance().chatManager().getConversation("carol", EMConversation.EMConversationType.Chat, true);
        EventBus.getDefault().post(new MessageEvent<>(5, 2));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("carol"), rows());
        AppConfig.INSTANCE.setLogin(false);
        EventBus.getDefault().post(new MessageEvent<>(5, 2));
        assertTrue(rows().isEmpty());
    }

    @Test
    public void searchFiltersByTypedTextAndOpensChat() throws Exception {
        deliver("alice", "hi");
        deliver("bob", "yo");
        deliver("alan", "hey");
        start();
        host.findViewById(R.id.tv_search).performClick();
        Intent intent = next(host, SearchConversationActivity.class);
        SearchConversationActivity search = Robolectric.buildActivity(SearchConversationActivity.class, intent).setup().get();
        ((EditText) search.findViewById(R.id.et_search)).setText("al");
        ListView found = search.findViewById(R.id.list);
        assertEquals(2, found.getCount());
        // "al" matches alice and alan but not bob. alan is expected second, after alice, though
        // alan was delivered later.
        assertEquals("alan", found.getItemAtPosition(1));
        found.performItemClick(found, 1, 1);
        next(search, ChatActivity.class);
    }
}
