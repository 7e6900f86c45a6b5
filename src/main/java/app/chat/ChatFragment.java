/*
 * Runs the chat screen: a bottom-stacked message list, a comment box, toolbar actions and the
 * dialogs and screens launched from them, with every decision left to a ChatListener presenter
 * that calls back into the ChatView methods here. onCreate reads the menu flag from the arguments,
 * and onCreateView inflates the binding, builds the Merlin network monitor, attaches the presenter
 * with the same arguments and loads the first data. onStart and onStop bind and unbind the monitor
 * and the validator registry, onResume refreshes the chat and re-registers the local connection
 * receiver, and onRelease detaches the presenter and drops both registrations. Screens started
 * through activityLauncher report back through the handle*Result methods, which clear
 * resultPending so that the following onResume skips one refresh.
 */
package app.chat;

import app.base.BaseActivity;
import app.base.BaseFragment;
import base.BaseView;

import databinding.ChatFragmentBinding;

import app.strings.DeviceInfo;
import app.strings.EncodedStrings;
import app.strings.EventBusHelper;
import app.strings.Logger;
import app.strings.ResourceHelper;

import dialogs.DialogUtils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.novoda.merlin.Merlin;
import com.novoda.merlin.Bindable;
import com.novoda.merlin.Connectable;
import com.novoda.merlin.Disconnectable;
import com.valtevel.woworker.AndroidApplication;
import com.valtevel.woworker.R;
import com.valtevel.woworker.beans.CompanyArea;
import com.valtevel.woworker.beans.Contact;
import com.valtevel.woworker.beans.Coworker;
import com.valtevel.woworker.beans.Document;
import com.valtevel.woworker.beans.Draft;
import com.valtevel.woworker.beans.LocationEvent;
import com.valtevel.woworker.beans.MsgChat;
import com.valtevel.woworker.beans.MultimediaFile;
import com.valtevel.woworker.beans.Reaction;
import com.valtevel.woworker.beans.Story;
import com.valtevel.woworker.customviews.CommentView;
import com.valtevel.woworker.customviews.MediaPlayerView;
import com.valtevel.woworker.customviews.attach.AttachPicker;
import com.valtevel.woworker.customviews.empty_view.EmptyView;
import com.valtevel.woworker.customviews.progress_bar.DonutProgress;
import com.valtevel.woworker.ui.image_viewer.FullScreenImageGalleryActivity;
import com.valtevel.woworker.ui.main.navigation.MainLeftActivity;
import com.valtevel.woworker.ui.profile.ProfileActivity;
import com.valtevel.woworker.ui.record_sound.RecordSoundActivity;
import com.valtevel.woworker.ui.search.GeneralSearchActivity;
import com.valtevel.woworker.ui.share.ShareActivity;
import com.valtevel.woworker.ui.wall.chat.videocall.VideocallActivity;
import com.valtevel.woworker.ui.wall.wall.WallActivity;
import com.valtevel.woworker.utils.AppUtils;
import com.valtevel.woworker.utils.exceptions.HappyException;

import app.validation.Validator;
import app.validation.ValidatorRegistry;
import decoder.StringDecoder;
import result.ActivityResultData;
import wall.ReactionEvent;
import wall.ReactionsView;
import mentions.MentionsView;
import mentions.MentionsListener;
import autoplay.SessionData;
import com.novoda.merlin.NetworkStatus;
import menus.ImageOptionsMenu;
import files.FileInfo;
import attach.AttachPickerListener;
import messages.ChatMessageView;
import toolbar.ToolbarView;
import helpers.DialogHelper;
import permissions.PermissionHelper;
import permissioncallbacks.PermissionListener;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.valtevel.woworker.ui.main.navigation.ViewTags;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChatFragment extends BaseFragment implements ChatView, Connectable, Disconnectable, Bindable, BaseView, CommentView.ICommentView, MentionsView, ReactionsView, Validator {

    public static final String TAG = StringDecoder.decode(-352851861881167L);

    /**
     * Built by the field initializer, so it exists before onCreateView hands it the view;
     * reloadChat still checks it for null.
     */
    protected ChatListener presenter = new ChatPresenter();
    /**
     * Assigned in onCreateView; almost every view method dereferences it without a check, so they
     * are only usable while the view exists.
     */
    protected ChatFragmentBinding binding;

    /**
     * Only created by onCreateOptionsMenu when the load status is non-zero; refreshMenu uses null
     * here to choose between rebuilding the menu and just swapping the icon.
     */
    private MenuItem actionItem;
    private Animation rotateAnimation;
    private LinearLayoutManager layoutManager;
    /**
     * True while the last adapter item is visible. It starts true, so before the first scroll the
     * presenter sees the list as sitting at the bottom.
     */
    private boolean atEnd = true;
    /**
     * Each activity-result handler sets this to false and onResume sets it back to true after
     * reading it. Example: returning from the recorder runs handleAttachmentResult first, so that
     * onResume skips refreshChat, and the next plain resume refreshes again.
     */
    private boolean resultPending = true;
    /**
     * Defaults to true; onCreate overwrites it from the arguments before onCreateView passes it to
     * setHasOptionsMenu, so that order matters.
     */
    private boolean hasMenu = true;
    /**
     * Set together with progressDialogView by showLoadingDialog and cleared together by
     * dismissLoading; setDownloadProgress does nothing while it is null.
     */
    private AlertDialog loadingDialog;
    private DonutProgress progressDialogView;
    /**
     * An invisible circle added to the content root, created once, used as the shared element for
     * the video-call transition.
     */
    private View anchorView;
    /**
     * Elapsed-realtime of the last mic tap that actually opened the recorder, used for the
     * one-second debounce in onMicClick.
     */
    private long lastClickTime;
    /**
     * Built in onCreateView, bound in onStart and unbound in onStop.
     */
    private Merlin networkMonitor;
    /**
     * Registered with LocalBroadcastManager in onResume and removed in onRelease, so it keeps
     * receiving while the fragment is paused.
     */
    private final BroadcastReceiver connectionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra reads as the default 0, so only an explicit 1 counts as connected;
            // any other value cancels the pending voice note.
            if (intent.getIntExtra(StringDecoder.decode(-348312081449295L), 0) == 1) {
                onConnected();
            } else {
                onDisconnected();
            }
        }
    };

    /**
     * Matches the dialog click signature; the dialog and button index are ignored, and the dialog
     * is not dismissed here.
     */
    private void openSelectedUser(DialogInterface dialog, int which) {
        presenter.openSelectedUser();
    }

    /**
     * Unlike the other dialog callbacks, this one dismisses the dialog itself after handing the
     * document to the presenter.
     */
    private void downloadDocument(Document document, DialogInterface dialog, int which) {
        presenter.downloadDocument(document);
        dialog.dismiss();
    }

    /**
     * Pull-to-refresh asks for the previous page rather than a full reload; the spinner is stopped
     * later by finishLoading or showLoadResult.
     */
    private void refreshList() {
        presenter.loadPreviousPage();
    }

    /**
     * Jumps to the last adapter position and hides the button at once instead of waiting for
     * onScrolled to hide it; with no adapter only the button is hidden.
     */
    private void onScrollDownClick(final View view) {
        ChatAdapter adapter = presenter.getAdapter();
        if (adapter != null) {
            layoutManager.scrollToPosition(adapter.getItemCount() - 1);
        }
        binding.scrollDownButton.setVisibility(View.GONE);
    }

    private void onActionClick(final View view) {
        presenter.shareChatLink();
    }

    /**
     * Measuring with UNSPECIFIED gives the action view a size even before layout, and
     * getLocationOnScreen gives its top-left corner; both go to positionTransitionView so the
     * anchor sits at the centre of the toolbar icon. It runs from view.post so the view is
     * attached first.
     */
    private void positionAnchor(View view) {
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        final int[] location = new int[2];
        view.getLocationOnScreen(location);
        positionTransitionView(
            anchorView,
            view.getMeasuredWidth(),
            view.getMeasuredHeight(),
            location[0],
            location[1]
        );
    }

    /**
     * True removes the banner from layout entirely (GONE) rather than leaving its space empty.
     */
    private void setOfflineViewHidden(boolean hide) {
        if (hide) {
            binding.offlineView.setVisibility(View.GONE);
        } else {
            binding.offlineView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Status 1 shows the arrow tinted with the primary colour and stops any spin; status 2 shows
     * the reload icon and starts the endless rotation; any other status leaves icon and animation
     * as they are.
     */
    private void updateMenuIcon() {
        if (presenter.getLoadStatus() == 1) {
            ((ImageView) actionItem.getActionView()).setImageResource(R.drawable.ic_flecha_mensajes);
            ((ImageView) actionItem.getActionView()).setColorFilter(AppUtils.colorPrimary, PorterDuff.Mode.SRC_ATOP);
            actionItem.getActionView().clearAnimation();
        }
        if (presenter.getLoadStatus() == 2) {
            ((ImageView) actionItem.getActionView()).setImageResource(R.drawable.ic_recargar_mensajes);
            actionItem.getActionView().startAnimation(rotateAnimation);
        }
    }

    @Override
    public void openWall(CompanyArea coworkerGroup) {
        Intent intent = new Intent(getActivity(), WallActivity.class);
        intent.putExtra(StringDecoder.decode(-350777392677199L), coworkerGroup);
        startActivity(intent);
    }

    @Override
    public void showMessageDialog(String title, String message) {
        if (getActivity() != null) {
            DialogUtils.showMessageDialog((BaseActivity) getActivity(), title, message);
        }
    }

    @Override
    public void addDecoration(ChatAdapter adapter) {
        // Each call adds another decoration to the list; earlier decorations are not removed.
        binding.chatList.addItemDecoration(new ChatItemDecoration(binding.chatList, adapter));
    }

    @Override
    public void openProfile(Coworker coworker) {
        Intent intent = new Intent(getContext(), ProfileActivity.class);
        intent.putExtra(StringDecoder.decode(-349450247782735L), coworker);
        startActivity(intent);
    }

    @Override
    public void hideCommentKeyboard() {
        binding.commentView.hideKeyboard(getActivity());
    }

    /**
     * Same as newInstanceWithFlags with the menu flag set to true.
     */
    public static ChatFragment newInstance(CompanyArea area, boolean isAllAreas) {
        return newInstanceWithFlags(area, isAllAreas, true);
    }

    /**
     * The three values go into the argument bundle under decoded keys; onCreate reads the menu
     * flag back with the same key, and the whole bundle is later handed to presenter.attachView.
     */
    public static ChatFragment newInstanceWithFlags(CompanyArea area, boolean isAllAreas, boolean hasMenu) {
        ChatFragment fragment = new ChatFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable(StringDecoder.decode(-348672858702159L), area);
        bundle.putBoolean(StringDecoder.decode(-348698628505935L), isAllAreas);
        bundle.putBoolean(StringDecoder.decode(-348758758048079L), hasMenu);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Does nothing once the anchor exists, so the view is added to the content root only once. The
     * circle background and INVISIBLE state are applied only when the drawable loads.
     */
    private void ensureAnchorView(final View view) {
        if (anchorView == null) {
            anchorView = new View(getContext());
            Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.bg_circle, null);
            if (drawable != null) {
                drawable.setTint(ContextCompat.getColor(requireContext(), R.color.azul_oscuro));
                anchorView.setBackground(drawable);
                anchorView.setVisibility(View.INVISIBLE);
            }
            view.post(() -> positionAnchor(view));
        }
    }

    /**
     * Adds the view with a 0x0 size to the android.R.id.content container; the FrameLayout params
     * cast relies on that container converting the plain params on addView. Example: a 48x48 icon
     * at (1000, 60) gives margins 1024 and 84, the icon's centre. Adding a view that already has a
     * parent throws, so each view may pass through here once.
     */
    public void positionTransitionView(View view, int width, int height, int left, int top) {
        ((ViewGroup) requireView().getRootView().findViewById(android.R.id.content))
                .addView(view, new ViewGroup.LayoutParams(0, 0));
        // startVideoCall reads this name back through getTransitionName when building the
        // transition.
        view.setTransitionName(StringDecoder.decode(-352589868876111L));
        // Centre the view over the given area
        ((FrameLayout.LayoutParams) view.getLayoutParams()).leftMargin = left + width / 2;
        ((FrameLayout.LayoutParams) view.getLayoutParams()).topMargin = top + height / 2;
        view.requestLayout();
    }

    @Override
    public void showLoadResult(String message) {
        // Once the activity is finishing or destroyed nothing happens at all, including stopping
        // the spinner.
        if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
            showResultMessage(message);
            hideProgress();
            if (binding.swipeRefresh.isRefreshing()) {
                binding.swipeRefresh.setRefreshing(false);
            }
        }
    }

    @Override
    public void removeQuotedMessage() {
        // Looks for the wrapper that showQuotedMessage tags with the id 9440568 and removes the
        // first match only; with no preview shown this is a no-op.
        for (int i = 0; i < binding.messagesContainer.getChildCount(); i++) {
            View child = binding.messagesContainer.getChildAt(i);
            if (child.getId() == 9440568) {
                binding.messagesContainer.removeView(child);
                break;
            }
        }
    }

    /**
     * A grant goes straight to the recorder, without the debounce onMicClick applies; a denial
     * shows the dialog that leads to the app settings.
     */
    private void requestAudioPermission() {
        PermissionHelper.Builder builder = PermissionHelper.builder();
        builder.setListener(new PermissionListener() {
            @Override
            public void onGranted() {
                openRecordSound();
            }

            @Override
            public void onDenied(List permissions) {
                showPermissionDialog();
            }
        });
        builder.setPermission(StringDecoder.decode(-351717990515023L));
        builder.setTitle(ResourceHelper.getString(StringDecoder.decode(-351855429468495L)));
        builder.setMessage(ResourceHelper.getString(StringDecoder.decode(-351881199272271L)));
        builder.request();
    }

    /**
     * A missing or empty path shows an error dialog and a missing length extra sends 0. A result
     * other than RESULT_OK or a null intent does nothing beyond clearing resultPending.
     */
    private void handleAttachmentResult(ActivityResultData result) {
        resultPending = false;
        if (result.getResultCode() == Activity.RESULT_OK) {
            Intent data = result.getData();
            if (data != null) {
                String path = data.getStringExtra(StringDecoder.decode(-351919853977935L));
                int length = data.getIntExtra(StringDecoder.decode(-351962803650895L), 0);
                if (path != null && path.length() != 0) {
                    presenter.sendFile(path, length);
                } else {
                    DialogUtils.showMessageDialog((BaseActivity) getActivity(), ResourceHelper.getString(StringDecoder.decode(-352027228160335L)), ResourceHelper.getString(StringDecoder.decode(-352052997964111L)));
                }
            }
        }
    }

    /**
     * The result comes back to handleAttachmentResult, which sends the recorded file.
     */
    private void openRecordSound() {
        Intent intent = new Intent(getActivity(), RecordSoundActivity.class);
        activityLauncher.launch(intent, this::handleAttachmentResult);
    }

    /**
     * A forwarded message closes the host activity, except when the host is MainLeftActivity,
     * which stays open; other result codes only clear resultPending.
     */
    private void handleFinishResult(ActivityResultData result) {
        resultPending = false;
        if (result.getResultCode() == ShareActivity.RESULT_FORWARDED && getActivity() != null && !(getActivity() instanceof MainLeftActivity)) {
            getActivity().finish();
        }
    }

    /**
     * RESULT_TEXT brings back only the edited caption; RESULT_SEND also brings the chosen image
     * strings, a null list becoming empty, and hands them to the presenter after setting the
     * caption.
     */
    private void handleGalleryResult(ActivityResultData result) {
        resultPending = false;
        // The draft saved on leaving is shown now, so the caption coming back replaces it.
        presenter.loadDraft();
        Intent data = result.getData();
        if (data != null) {
            if (result.getResultCode() == FullScreenImageGalleryActivity.RESULT_TEXT) {
                setCommentText(data.getStringExtra(StringDecoder.decode(-349695060918607L)));
            } else if (result.getResultCode() == FullScreenImageGalleryActivity.RESULT_SEND) {
                ArrayList<String> list = data.getStringArrayListExtra(StringDecoder.decode(-349729420656975L));
                if (list == null) {
                    list = new ArrayList<>();
                }
                setCommentText(data.getStringExtra(StringDecoder.decode(-349746600526159L)));
                presenter.setImages(list);
            }
        }
    }

    /**
     * Shares the result codes of the gallery flow, but on send only the first returned entry is
     * parsed and sent as one Uri; a null list sends nothing, though the caption is still set.
     */
    private void handleCameraResult(ActivityResultData result) {
        resultPending = false;
        // The draft saved on leaving is shown now, so the caption coming back replaces it.
        presenter.loadDraft();
        Intent data = result.getData();
        if (data != null) {
            if (result.getResultCode() == FullScreenImageGalleryActivity.RESULT_TEXT) {
                setCommentText(data.getStringExtra(StringDecoder.decode(-349987118694735L)));
            } else if (result.getResultCode() == FullScreenImageGalleryActivity.RESULT_SEND) {
                setCommentText(data.getStringExtra(StringDecoder.decode(-350021478433103L)));
                ArrayList<String> list = data.getStringArrayListExtra(StringDecoder.decode(-350055838171471L));
                if (list != null) {
                    Uri uri = Uri.parse(list.get(0));
                    presenter.sendUri(uri);
                }
            }
        }
    }

    /**
     * The second extra is the fixed text "-7" alongside the query.
     */
    @Override
    public void openSearch(String search) {
        Intent intent = new Intent(getContext(), GeneralSearchActivity.class);
        intent.putExtra(StringDecoder.decode(-349407298109775L), search);
        intent.putExtra(StringDecoder.decode(-349428772946255L), String.valueOf(-7));
        startActivity(intent);
    }

    /**
     * Called from onCreateView right after attachView, so the presenter's resume logic runs before
     * the comment mode is set from canInteract.
     */
    @Override
    public void loadInitialData() {
        presenter.onResume();
        refreshCommentMode();
    }

    @Override
    public boolean isAtEnd() {
        return atEnd;
    }

    @Override
    public void scrollToPosition(int position) {
        layoutManager.scrollToPosition(position);
    }

    @Override
    public String getCommentText() {
        return binding.commentView.getText();
    }

    /**
     * The name is formatted into the message; the positive button runs openSelectedUser.
     */
    @Override
    public void confirmOpenChat(String name) {
        DialogUtils.showConfirmDialog((BaseActivity) getActivity(), ResourceHelper.getString(StringDecoder.decode(-350803162480975L)), AppUtils.format(ResourceHelper.getString(StringDecoder.decode(-350889061826895L)), name), ResourceHelper.getString(StringDecoder.decode(-350992141041999L)), ResourceHelper.getString(StringDecoder.decode(-351022205813071L)), this::openSelectedUser);
    }

    @Override
    public void confirmDownloadDocument(Document doc) {
        // The title is two resource strings joined by a decoded separator, the second lower-cased.
        DialogUtils.showConfirmDialog(
            (BaseActivity) getActivity(),
            ResourceHelper.getString(StringDecoder.decode(-351168234701135L)) + StringDecoder.decode(-351206889406799L) + ResourceHelper.getString(StringDecoder.decode(-351215479341391L)).toLowerCase(),
            ResourceHelper.getString(StringDecoder.decode(-351241249145167L)),
            ResourceHelper.getString(StringDecoder.decode(-351301378687311L)),
            ResourceHelper.getString(StringDecoder.decode(-351331443458383L)),
            (dialog, which) -> downloadDocument(doc, dialog, which)
        );
    }

    /**
     * Reuses an EmptyView already in the root, otherwise adds one with weight 1 and zero height at
     * childCount - 2, ahead of the last two children; with four children it goes in at index 2.
     * The list is hidden in both cases.
     */
    @Override
    public void showEmptyState() {
        EmptyView emptyView = findEmptyView(binding.getRoot());
        if (emptyView == null) {
            emptyView = new EmptyView(getActivity());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1);
            emptyView.setLayoutParams(params);
            binding.getRoot().addView(emptyView, binding.getRoot().getChildCount() - 2);
        }

        emptyView.setContent(
            ResourceHelper.getString(StringDecoder.decode(-351486062281039L)),
            R.drawable.no_mensajes
        );
        binding.chatList.setVisibility(View.GONE);
    }

    /**
     * Removes the empty view if present and shows the list again.
     */
    @Override
    public void showContent() {
        removeEmptyView(binding.getRoot());
        binding.chatList.setVisibility(View.VISIBLE);
    }

    @Override
    public ArrayList getMentions() {
        return binding.commentView.getMentions();
    }

    /**
     * The listener is handed to the presenter's setPendingMessage.
     */
    @Override
    public void setMentionsListener(MentionsListener mentionsListener) {
        presenter.setPendingMessage(mentionsListener);
    }

    /**
     * anchorView exists only after onCreateOptionsMenu built the action item; the anchor is the
     * shared element of the transition to the call screen, which opens without one before that.
     */
    @Override
    public void startVideoCall(String code, String coworkerName, String receiverId) {
        Intent intent = new Intent(getActivity(), VideocallActivity.class);
        intent.putExtra(StringDecoder.decode(-351361508229455L), code);
        intent.putExtra(StringDecoder.decode(-351395867967823L), coworkerName);
        intent.putExtra(StringDecoder.decode(-351430227706191L), receiverId);
        // Without an anchor the options bundle is null and the call screen opens with the default
        // animation.
        startActivity(intent, anchorView == null ? null : ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(),
            anchorView, anchorView.getTransitionName()).toBundle());
    }

    /**
     * stackFromEnd keeps short chats against the bottom, next to the comment box.
     */
    @Override
    public void setupViews() {
        binding.scrollDownButton.getBackground().setColorFilter(AppUtils.colorPrimary, PorterDuff.Mode.SRC_ATOP);
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setStackFromEnd(true);
        binding.chatList.setLayoutManager(layoutManager);
        binding.swipeRefresh.setColorSchemeColors(AppUtils.colorPrimary, AppUtils.colorSecondary, AppUtils.colorTertiary);
        binding.swipeRefresh.setOnRefreshListener(this::refreshList);

        binding.chatList.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
            }

            // Rows leaving the window release their player, found by the id in
            // EncodedStrings.codeNumberB, so recycled rows do not keep playing.
            @Override
            public void onChildViewDetachedFromWindow(View view) {
                MediaPlayerView mediaPlayerView = view.findViewById(EncodedStrings.codeNumberB);
                if (mediaPlayerView != null) {
                    mediaPlayerView.release();
                }
            }
        });

        // The two callbacks split the work: a scroll-state change sets atEnd either way and, at
        // the bottom, hides the unread badge and resets the presenter's count to 0; onScrolled
        // only sets atEnd to true and toggles the scroll-down button. Example: 20 items with
        // position 19 visible counts as the bottom.
        binding.chatList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                ChatAdapter adapter = presenter.getAdapter();
                if (adapter != null) {
                    if (layoutManager.findLastVisibleItemPosition() == adapter.getItemCount() - 1) {
                        atEnd = true;
                        binding.unreadBadge.setVisibility(View.GONE);
                        presenter.resetNewCount(0);
                    } else {
                        atEnd = false;
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                ChatAdapter adapter = presenter.getAdapter();
                if (adapter != null) {
                    if (layoutManager.findLastVisibleItemPosition() == adapter.getItemCount() - 1) {
                        atEnd = true;
                        binding.scrollDownButton.setVisibility(View.GONE);
                    } else {
                        binding.scrollDownButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        binding.scrollDownButton.setOnClickListener(this::onScrollDownClick);
    }

    /**
     * Also stops the pull-to-refresh spinner when it is running.
     */
    @Override
    public void finishLoading() {
        hideLoading();
        if (binding.swipeRefresh.isRefreshing()) {
            binding.swipeRefresh.setRefreshing(false);
        }
    }

    /**
     * The isAdded check keeps setCommentMode from touching resources and the activity after the
     * fragment has left its host.
     */
    @Override
    public void refreshCommentMode() {
        if (isAdded()) {
            setCommentMode(presenter.canInteract());
        }
    }

    /**
     * Sets the static galleryMode to 1 before launch, then passes a one-item list, start index 0,
     * the current comment text and a true flag; the result comes back to handleGalleryResult.
     */
    @Override
    public void openImageViewer(Uri imageUri) {
        AndroidApplication.galleryMode = 1;
        ArrayList<MultimediaFile> images = new ArrayList<>();
        images.add(new MultimediaFile(imageUri.toString(), (AppUtils.getFileType(imageUri.getPath())), true));
        Intent gallery = new Intent(getActivity(), FullScreenImageGalleryActivity.class);
        gallery.putExtra(StringDecoder.decode(-352340760772943L), images);
        gallery.putExtra(StringDecoder.decode(-352388005413199L), 0);
        gallery.putExtra(StringDecoder.decode(-352443839988047L), binding.commentView.getText());
        gallery.putExtra(StringDecoder.decode(-352478199726415L), true);
        activityLauncher.launch(gallery, this::handleGalleryResult);
    }

    /**
     * Builds the settings intent from a decoded action and a URI made of a decoded scheme and this
     * package's name; it casts the context to Activity to start it.
     */
    private void openAppSettings(DialogInterface dialog, int which) {
        Intent intent = new Intent();
        intent.setAction(StringDecoder.decode(-352619933647183L));
        Uri uri = Uri.fromParts(StringDecoder.decode(-352817502142799L), getContext().getPackageName(), null);
        intent.setData(uri);
        ((Activity) getContext()).startActivity(intent);
    }

    /**
     * The result goes to handleFinishResult, which may close the host after forwarding.
     */
    @Override
    public void shareMessage(MsgChat msg) {
        Intent intent = new Intent(getActivity(), ShareActivity.class);
        intent.putExtra(StringDecoder.decode(-350498219802959L), msg);
        intent.putExtra(StringDecoder.decode(-350532579541327L), true);
        activityLauncher.launch(intent, this::handleFinishResult);
    }

    /**
     * The count text is written even for zero, where the badge is hidden.
     */
    @Override
    public void setUnreadCount(int unreadCount) {
        if (unreadCount == 0) {
            binding.unreadBadge.setVisibility(View.GONE);
        } else {
            binding.unreadBadge.setVisibility(View.VISIBLE);
        }
        binding.unreadBadge.setText(String.valueOf(unreadCount));
    }

    /**
     * With no action item yet the whole menu is rebuilt, so onCreateOptionsMenu can add the item
     * once the load status is non-zero; otherwise only the icon changes.
     */
    @Override
    public void refreshMenu() {
        if (getActivity() != null) {
            if (actionItem == null) {
                getActivity().invalidateOptionsMenu();
            } else {
                updateMenuIcon();
            }
        }
    }

    /**
     * Merlin reports the current status on bind; an unavailable network is handled like a
     * disconnect.
     */
    @Override
    public void onBind(NetworkStatus status) {
        Logger.log(StringDecoder.decode(-349016456085839L), StringDecoder.decode(-349046520856911L));
        if (!status.isAvailable()) {
            onDisconnect();
        }
    }

    /**
     * setRefreshing(false) shows the offline banner, since the flag given to it means the banner
     * is hidden.
     */
    @Override
    public void onDisconnect() {
        Logger.log(StringDecoder.decode(-349158190006607L), StringDecoder.decode(-349188254777679L));
        setRefreshing(false);
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        // The banner change is posted to the UI thread because it touches views; nothing happens
        // once detached.
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> setOfflineViewHidden(refreshing));
        }
    }

    /**
     * Builds a non-cancelable dialog whose first text part is drawn 1.2 times larger: with a
     * ten-character first part the span covers characters 0 to 10.
     */
    @Override
    public void showLoadingDialog() {
        if (getActivity() != null) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
            View convertView = getActivity().getLayoutInflater().inflate(R.layout.dialog_donut_progress, null);
            TextView text = convertView.findViewById(R.id.dialog_donut_text);

            progressDialogView = convertView.findViewById(R.id.donut_progress);
            progressDialogView.setTextColor(AppUtils.colorPrimary);
            progressDialogView.setFinishedStrokeColor(AppUtils.colorPrimary);

            String beginText = ResourceHelper.getString(StringDecoder.decode(-350631363789135L));
            String litleText = beginText + StringDecoder.decode(-350704378233167L) + ResourceHelper.getString(StringDecoder.decode(-350717263135055L));
            progressDialogView.setTextSize(25);
            SpannableString span = new SpannableString(litleText);
            span.setSpan(new RelativeSizeSpan(1.2f), 0, beginText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.setText(span);

            alertDialogBuilder.setView(convertView);
            alertDialogBuilder.setCancelable(false);

            loadingDialog = alertDialogBuilder.create();
            loadingDialog.show();
        }
    }

    /**
     * Works when no dialog is showing, and always clears both references so later progress updates
     * are dropped.
     */
    @Override
    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        progressDialogView = null;
        loadingDialog = null;
    }

    @Override
    public void setDownloadProgress(float progress) {
        if (progressDialogView != null) {
            progressDialogView.setProgress(progress);
        }
    }

    /**
     * When no app can open the URL, the ActivityNotFoundException is caught and nothing is shown.
     */
    @Override
    public void openUrl(String url) {
        try {
            Intent intent = new Intent(StringDecoder.decode(-351052270584143L));
            intent.setData(Uri.parse(url));
            startActivity(intent);
        } catch (ActivityNotFoundException exception) {
            // Do nothing
        }
    }

    /**
     * Returns null while the fragment has no context.
     */
    @Override
    public ClipboardManager getClipboard() {
        if (getContext() != null) {
            return getContext().getSystemService(ClipboardManager.class);
        }
        return null;
    }

    @Override
    public void setAutoplay(SessionData sessionData) {
        binding.chatList.setAutoplayStatus(sessionData);
    }

    /**
     * Removes any previous preview first, so at most one is shown, and inserts the new one at
     * index 0 above the other children. Side margins go through DeviceInfo.dp, but the top padding
     * of 8 is raw pixels.
     */
    @Override
    public void showQuotedMessage(MsgChat msg) {
        removeQuotedMessage();
        RelativeLayout layout = new RelativeLayout(getContext());
        layout.setId(9440568);
        ChatMessageView messageView = new ChatMessageView(getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        params.setMargins(DeviceInfo.dp(50), 0, DeviceInfo.dp(50), 0);
        messageView.setLayoutParams(params);
        messageView.bind(msg, presenter.getSenderName(msg));

        ImageView removeIcon = new ImageView(getContext());
        Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_edit_cross, null);
        if (drawable != null) {
            drawable.setColorFilter(getResources().getColor(R.color.primary_background), PorterDuff.Mode.SRC_ATOP);
            removeIcon.setImageDrawable(drawable);
        }

        RelativeLayout.LayoutParams removeIconParams = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        removeIconParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        removeIconParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        removeIcon.setLayoutParams(removeIconParams);

        layout.addView(messageView);
        layout.addView(removeIcon);

        layout.setPadding(0, 8, 0, 0);
        binding.messagesContainer.addView(layout, 0);

        // The cross clears the reply in the presenter and removes this preview.
        removeIcon.setOnClickListener(this::onPreviewClick);
    }

    private void onPreviewClick(View view) {
        presenter.clearReply();
        removeQuotedMessage();
    }

    /**
     * Builds a Contact from the two values and sends it through the presenter.
     */
    private void saveContact(String name, String phone, DialogInterface dialog, int which) {
        Contact contact = new Contact();
        contact.setName(name);
        contact.setPhone(phone);
        presenter.sendContact(contact);
    }

    @Override
    public void confirmContactSave(String name, String phone) {
        // A decoded placeholder in the message is replaced by the name, a decoded separator and
        // the phone.
        DialogUtils.showConfirmDialog((BaseActivity) getActivity(), ResourceHelper.getString(StringDecoder.decode(-350073018040655L)), ResourceHelper.getString(StringDecoder.decode(-350133147582799L)).replace(StringDecoder.decode(-350227636863311L), name + StringDecoder.decode(-350244816732495L) + phone), ResourceHelper.getString(StringDecoder.decode(-350261996601679L)), ResourceHelper.getString(StringDecoder.decode(-350365075816783L)), (dialog, which) -> saveContact(name, phone, dialog, which));
    }

    @Override
    public void confirmDeleteMessage(String message, MsgChat msg, boolean isAdmin) {
        // The admin flag is passed on to the presenter's deleteMessage along with the message.
        DialogUtils.showActionDialog((BaseActivity) getActivity(), ResourceHelper.getString(StringDecoder.decode(-350438090260815L)), message, ResourceHelper.getString(StringDecoder.decode(-350468155031887L)), (dialog, which) -> deleteMessage(msg, isAdmin, dialog, which));
    }

    private void deleteMessage(MsgChat msg, boolean isAdmin, DialogInterface dialog, int which) {
        presenter.deleteMessage(msg, isAdmin);
    }

    @Override
    public void showConfirmDialog(String title, String message, DialogInterface.OnClickListener okClick) {
        DialogUtils.showActionDialog((BaseActivity) getActivity(), title, message, ResourceHelper.getString(StringDecoder.decode(-351550486790479L)), okClick);
    }

    @Override
    public Fragment asFragment() {
        return this;
    }

    @Override
    public void onReactionSelected(Reaction reaction, String code) {
        // The code string alone is sent as a text message.
        presenter.sendText(code);
    }

    /**
     * Enabled mode turns attachments on and emoji off, registers this fragment as comment callback
     * and as validator with id 0, and allows recording only while no draft exists. Blocked mode
     * only shows the area title as the blocked text.
     */
    public void setCommentMode(boolean canComment) {
        if (canComment) {
            binding.commentView.setAttachEnabled(true);
            binding.commentView.setEmojiEnabled(false);

            binding.commentView.setHint(ResourceHelper.getString(StringDecoder.decode(-349244089352527L)));
            binding.commentView.setICommentView(this);
            binding.commentView.getTextView().setValidator(this, 0);
            binding.commentView.hideKeyboard(getActivity());

            binding.commentView.setBlockedState(ResourceHelper.getString(StringDecoder.decode(-349317103796559L)), false);
            binding.commentView.setRecordEnabled(!presenter.hasDraft());
            binding.commentView.setGroup(presenter.getGroupId());
        } else {
            String areaName = presenter.getTitle();
            binding.commentView.setBlockedState(areaName, true);
        }
    }

    @Override
    public void updateMessage(MsgChat msg) {
        binding.messageView.update(msg);
    }

    @Override
    public void onDisconnected() {
        // Driven by connectionReceiver, not by Merlin: a disconnect cancels the pending voice note
        // and a connect sends it.
        presenter.cancelVoiceNote();
    }

    @Override
    public void onConnected() {
        presenter.sendVoiceNote();
    }

    /**
     * Taps within 1000 ms of the last accepted one are ignored: accepted at 5000, a tap at 5600 is
     * dropped and one at 6100 opens the recorder. lastClickTime changes only on accepted taps;
     * without the permission the request runs instead.
     */
    @Override
    public void onMicClick() {
        if (getContext() != null) {
            if (ContextCompat.checkSelfPermission(getContext(), StringDecoder.decode(-351580551561551L)) == PackageManager.PERMISSION_GRANTED) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                openRecordSound();
            } else {
                requestAudioPermission();
            }
        }
    }

    private void showPermissionDialog() {
        // The positive button opens the app settings; the negative one only closes the dialog.
        DialogUtils.showOptionsDialog((BaseActivity) getContext(), ResourceHelper.getString(StringDecoder.decode(-352147487244623L)), ResourceHelper.getString(StringDecoder.decode(-352181846982991L)), ResourceHelper.getString(StringDecoder.decode(-352302106067279L)), ResourceHelper.getString(StringDecoder.decode(-352272041296207L)), this::openAppSettings, ChatFragment::doNothing);
    }

    private static void doNothing(DialogInterface dialog, int which) {
        // Do nothing
    }

    @Override
    public void clearComment() {
        binding.commentView.clear();
    }

    /**
     * The cursor is placed after the restored text, and the mentions are restored after the text
     * is set.
     */
    @Override
    public void restoreDraft(Draft draft) {
        binding.commentView.setText(draft.getComment());
        binding.commentView.setSelection(draft.getComment().length());
        binding.commentView.hideKeyboard(getActivity());
        binding.commentView.getHashMentions().restoreMentions(draft.getMentions());
    }

    @Override
    public void skipNextReload() {
        presenter.skipNextReload();
    }

    public void reloadChat() {
        if (presenter != null) {
            presenter.reloadChat();
        }
    }

    @Override
    public void showImageMenu(ArrayList items, View anchor) {
        new ImageOptionsMenu((Activity) getContext(), anchor).showItems(items);
    }

    @Override
    public void showCommentText() {
        // Do nothing
    }

    /**
     * Returns false when the presenter reports both values as the same area; note that other is
     * passed first.
     */
    @Override
    public boolean validate(String value, String other, int validation) {
        return !presenter.isSameArea(other, value);
    }

    @Override
    public void setCommentText(String text) {
        binding.commentView.setText(text);
    }

    @Override
    public void errorService(HappyException exception) {
        // Errors are dropped once the activity is finishing or destroyed; otherwise the
        // BaseActivity handles them.
        if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
            ((BaseActivity) getActivity()).handleError(exception);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            // Missing key keeps the default true.
            hasMenu = args.getBoolean(StringDecoder.decode(-348758758048079L), true);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Load status 0 builds no action item, leaving actionItem null, so refreshMenu will
        // rebuild the menu later. Otherwise the item with id 166552 is always shown, shares the
        // chat link on click and creates the anchor.
        if (presenter.getLoadStatus() != 0) {
            actionItem = menu.add(0, 166552, 1, StringDecoder.decode(-352546919203151L));
            View view = new ImageView(getActivity());
            view.setOnClickListener(this::onActionClick);
            actionItem.setActionView(view);
            actionItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            ensureAnchorView(view);
            updateMenuIcon();
        }
        // The search of the toolbar: a submitted text opens the stories that match it.
        SearchView search = new SearchView(requireContext());
        search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                openSearch(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String text) {
                return false;
            }
        });
        // A new SearchView is added each time the menu is built, shown only where the toolbar has
        // room.
        menu.add(R.string.chat_search).setActionView(search).setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The binding must exist before attachView, because the presenter calls back into view
        // methods that use it during attach and loading.
        binding = ChatFragmentBinding.inflate(inflater, container, false);
        setHasOptionsMenu(hasMenu);
        EventBusHelper.register(this);
        networkMonitor = new Merlin.Builder().withConnectableCallbacks().withDisconnectableCallbacks().withBindableCallbacks().build(getActivity());
        presenter.attachView(this, getArguments());
        loadInitialData();
        rotateAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.chat_rotate);
        // The reload icon spins until updateMenuIcon clears it.
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        return binding.getRoot();
    }

    /**
     * Players are released before the base class tears down the view.
     */
    @Override
    public void onDestroyView() {
        binding.chatList.releasePlayers();
        super.onDestroyView();
    }

    /**
     * Notifies the BaseActivity and pauses list players after the presenter pauses.
     */
    @Override
    public void onPause() {
        super.onPause();
        presenter.onPause();
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).onFragmentPaused();
        }
        binding.chatList.pausePlayers();
    }

    /**
     * Merlin callbacks are registered on every resume; the load task started here is cancelled
     * again in onStop.
     */
    @Override
    public void onResume() {
        super.onResume();
        networkMonitor.registerConnectable(this);
        networkMonitor.registerDisconnectable(this);
        networkMonitor.registerBindable(this);
        // Returning from a launched activity skips one reload
        if (resultPending) {
            presenter.refreshChat();
        }
        resultPending = true;
        // The draft is loaded after the optional refresh so the comment box shows it on every
        // return.
        presenter.loadDraft();
        presenter.startLoadTask();
        if (getContext() != null) {
            // Kept while paused (the recorder in front announces to it); one registration at a time.
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(connectionReceiver);
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(connectionReceiver, new IntentFilter(StringDecoder.decode(-348939146674511L)));
        }
        binding.chatList.resumePlayers();
    }

    /**
     * Pairs with onStop: the monitor is bound and this fragment registered as validator only while
     * started.
     */
    @Override
    public void onStart() {
        super.onStart();
        networkMonitor.bind();
        ValidatorRegistry.register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        networkMonitor.unbind();
        ValidatorRegistry.unregister(this);
        presenter.cancelLoadTask();
    }

    /**
     * Runs the base release first, then detaches the presenter and drops the receiver and
     * event-bus registrations made in onResume and onCreateView.
     */
    @Override
    public void onRelease() {
        super.onRelease();
        presenter.detach();
        if (getContext() != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(connectionReceiver);
        }
        EventBusHelper.unregister(this);
    }

    /**
     * The toolbar custom view must be a ToolbarView; the drawable is applied through the
     * DialogHelper stored as a tag on the availability view. A null drawable leaves the view
     * unchanged.
     */
    @Override
    public void showUserAvailability(int availability) {
        if (getActivity() != null) {
            ActionBar actionBar = ((BaseActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                ImageView userAvailabilityView = ((ToolbarView) actionBar.getCustomView()).getUserAvailabilityView();
                Drawable drawable = DeviceInfo.getAvailabilityDrawable(getActivity(), availability);
                if (drawable != null) {
                    userAvailabilityView.setVisibility(View.VISIBLE);
                    ((DialogHelper) ViewTags.getTag(userAvailabilityView)).setDrawable(drawable);
                }
            }
        }
    }

    @Override
    public void setAdapter(ChatAdapter adapter) {
        binding.chatList.setAdapter(adapter);
    }

    /**
     * A regained connection reconnects the presenter's socket and reloads in the background.
     */
    @Override
    public void onConnect() {
        Logger.log(StringDecoder.decode(-349085175562575L), StringDecoder.decode(-349115240333647L));
        presenter.connectSocket();
        presenter.reloadInBackground();
    }

    @Override
    public void showStory(Story story) {
        // Do nothing
    }

    @Override
    public void onReactionEvent(ReactionEvent event) {
        // Do nothing
    }

    /**
     * Every element becomes a MultimediaFile typed from its path; the result, with the caption,
     * comes back to handleGalleryResult.
     */
    @Override
    public void openGalleryWithUris(ArrayList uris) {
        ArrayList<MultimediaFile> images = new ArrayList<>();
        // Elements are Uris (attach picker) or their texts (content shared from other apps).
        for (int i = 0; uris.size() > i; i++) {
            Uri uri = Uri.parse(String.valueOf(uris.get(i)));
            images.add(new MultimediaFile(uri.toString(), (AppUtils.getFileType(uri.getPath())), true));
        }

        Intent gallery = new Intent(getActivity(), FullScreenImageGalleryActivity.class);
        gallery.putExtra(StringDecoder.decode(-349488902488399L), images);
        gallery.putExtra(StringDecoder.decode(-349536147128655L), 0);
        gallery.putExtra(StringDecoder.decode(-349591981703503L), binding.commentView.getText());
        gallery.putExtra(StringDecoder.decode(-349626341441871L), true);
        activityLauncher.launch(gallery, this::handleGalleryResult);
    }

    /**
     * Only the first element is shown, and the result goes to handleCameraResult, which sends a
     * single image.
     */
    @Override
    public void openFirstImage(ArrayList uris) {
        ArrayList<MultimediaFile> images = new ArrayList<>();
        images.add(new MultimediaFile(String.valueOf(uris.get(0)), (AppUtils.getFileType(Uri.parse(String.valueOf(uris.get(0))).getPath())), true));

        Intent gallery = new Intent(getActivity(), FullScreenImageGalleryActivity.class);
        gallery.putExtra(StringDecoder.decode(-349780960264527L), images);
        gallery.putExtra(StringDecoder.decode(-349828204904783L), 0);
        gallery.putExtra(StringDecoder.decode(-349884039479631L), binding.commentView.getText());
        gallery.putExtra(StringDecoder.decode(-349918399217999L), true);
        activityLauncher.launch(gallery, this::handleCameraResult);
    }

    @Override
    public void onEmptyEvent() {
        // Do nothing
    }

    @Override
    public void showMediaObjects(ArrayList mediaObjects) {
        binding.chatList.setMediaObjects(mediaObjects);
    }

    /**
     * The option numbers and the other literal arguments go to AttachPicker unchanged, along with
     * the presenter's unread count. Images open the gallery or the single-image flow, contacts and
     * locations are sent at once, and documents are confirmed first.
     */
    @Override
    public void openAttachPicker() {

        ArrayList<Integer> options = new ArrayList<>(Arrays.asList(101, 102, 103, 104, 105, 106));
        new AttachPicker.Builder(getActivity(), options, 3, 2, presenter.getUnreadCount(), 1, true, true).setListener(new AttachPickerListener() {
            @Override
            public void onSingleImage(Uri uri) {
                ArrayList<Uri> uris = new ArrayList<>();
                uris.add(uri);
                openGalleryWithUris(uris);
            }

            @Override
            public void onMultipleImages(ArrayList uris) {
                openGalleryWithUris(uris);
            }

            @Override
            public void onContactSelected(Uri contact) {
                presenter.sendContactUri(contact);
            }

            @Override
            public void onLocationSelected(LocationEvent event) {
                presenter.sendLocation(event);
            }

            @Override
            public void onError(String message) {
                DialogUtils.showMessageDialog(
                    (BaseActivity) ChatFragment.this.getActivity(),
                    ResourceHelper.getString(StringDecoder.decode(-353582006321487L)),
                    message
                );
            }

            @Override
            public void onImageList(ArrayList uris) {
                openFirstImage(uris);
            }

            @Override
            public void onImageSelected(Uri uri) {
                ArrayList<Uri> uris = new ArrayList<>();
                uris.add(uri);
                openFirstImage(uris);
            }

            @Override
            public void onDocumentSelected(Uri uri) {
                // A document whose FileInfo cannot be built is dropped without a message;
                // otherwise the dialog names the file and the area.
                if (getActivity() != null) {
                    FileInfo fileInfo = FileInfo.from(getActivity(), uri);
                    if (fileInfo != null) {
                        DialogUtils.showConfirmDialog(
                            (BaseActivity) getActivity(),
                            ResourceHelper.getString(StringDecoder.decode(-353388732793167L)),
                            AppUtils.format(
                                ResourceHelper.getString(StringDecoder.decode(-353453157302607L)),
                                fileInfo.getName(),
                                presenter.getAreaName()
                            ),
                            ResourceHelper.getString(StringDecoder.decode(-353530466713935L)),
                            ResourceHelper.getString(StringDecoder.decode(-353551941550415L)),
                            (dialog, which) -> confirmImage(uri, dialog, which)
                        );
                    }
                }
            }

            // Confirming sends the document's Uri through the presenter's sendImageUri.
            private void confirmImage(Uri uri, DialogInterface dialog, int which) {
                presenter.sendImageUri(uri);
            }
        }).show();
    }
}
