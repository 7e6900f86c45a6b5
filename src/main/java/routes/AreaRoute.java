package routes;

import android.os.Bundle;

import com.valtevel.woworker.beans.CompanyArea;
import com.valtevel.woworker.dto.response.ResponseLogin;
import com.valtevel.woworker.ui.wall.wall.WallActivity;

import decoder.StringDecoder;

import app.chat.ChatFragment;
import fragments.ContentFragment;
import mentions.MentionsListener;
import host.NavigationHost;
import toolbar.ToolbarHelper;

/**
 * Opens an area: its screen in the fragment container (the chat for chat areas, types 4 and 5),
 * its name and icon in the toolbar, and the company's areas behind a click on the toolbar.
 */
public class AreaRoute implements Route {

    /** Areas of this type open their wall (WallActivity). */
    static final int WALL_TYPE = 2;
    /** Areas of these types open their chat (the push types ChatPresenter.isSameArea matches). */
    static final int CHAT_TYPE = 4;
    static final int PRIVATE_CHAT_TYPE = 5;

    private final CompanyArea area;
    private final ResponseLogin login;
    private final boolean backEnabled;
    private final boolean forceUpdate;
    private final int mode;

    public AreaRoute(CompanyArea area, ResponseLogin login) {
        this(area, login, false, false, -1);
    }

    public AreaRoute(CompanyArea area, ResponseLogin login, boolean backEnabled, boolean forceUpdate, int mode) {
        this.area = area;
        this.login = login;
        this.backEnabled = backEnabled;
        this.forceUpdate = forceUpdate;
        this.mode = mode;
    }

    @Override
    public CompanyArea getArea() {
        return area;
    }

    @Override
    public void navigate(NavigationListener listener, NavigationHost host) {
        if (area == null) {
            return;
        }
        if (area.getType() == WALL_TYPE) {
            Bundle extras = new Bundle();
            extras.putSerializable(StringDecoder.decode(-350777392677199L), area);
            host.openActivity(WallActivity.class, extras);
            return;
        }
        if (area.getType() == CHAT_TYPE || area.getType() == PRIVATE_CHAT_TYPE) {
            ChatFragment chat = ChatFragment.newInstance(area, false);
            // Content forwarded to the main screen (ShareActivity) goes to the chat opened next.
            chat.setMentionsListener((MentionsListener) host.getActivity().getIntent().getSerializableExtra("share_content"));
            host.showFragment(chat);
        } else {
            host.showFragment(ContentFragment.newInstance(area, backEnabled, forceUpdate, mode));
        }
        ToolbarHelper toolbar = host.getToolbarHelper();
        listener.updateToolbarArea(area);
        if (login != null && login.getCompany() != null) {
            toolbar.setItems(login.getCompany().getAreas(), host.getItemClickListener());
        }
    }
}
