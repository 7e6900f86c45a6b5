/*
 * Runs the app's main screen: a drawer activity that shows one content fragment at a time, themes
 * the drawer from the login response and routes menu, popup and result events to a
 * MainLeftPresenter. onCreate builds the binding, creates the presenter, gives it the launch
 * intent's deep link data and sets up the toolbar and helpers. The presenter then drives the
 * screen by calling back into view methods such as setupDrawerToggle, showProfileImage,
 * showAccount and showSummary. Navigation always goes through navigateTo, which updates the
 * presenter, the drawer and the side menu before the route acts. Results from launched activities
 * come back through activityLauncher callbacks into handleProfileResult and
 * handleExternalLoginResult.
 */
package com.valtevel.woworker.ui.main.navigation;

import app.base.BaseActivity;
import app.base.BaseFragment;
import base.BaseView;

import content.ContentPresenter;

import databinding.MainLeftBinding;

import whatsup.WhatsupHelper;
import whatsup.WhatsupListener;

import account.AccountDialog;
import account.AccountListener;

import app.strings.EventBusHelper;
import com.bumptech.glide.Glide;
import helpers.LogoutDialog;
import app.strings.Logger;
import app.strings.ResourceHelper;
import helpers.UrlBuilder;

import fcm.FcmResult;

import dialogs.DialogUtils;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.material.navigation.NavigationView;
import com.valtevel.woworker.R;
import com.valtevel.woworker.beans.CompanyArea;
import com.valtevel.woworker.beans.Config;
import com.valtevel.woworker.beans.Decoration;
import com.valtevel.woworker.beans.ExternalContent;
import com.valtevel.woworker.beans.UniversalLink;
import com.valtevel.woworker.dto.response.ResponseLogin;
import com.valtevel.woworker.dto.response.ResponseWhatsup;
import com.valtevel.woworker.dto.response.ResponseWorkingHoursStatus;
import com.valtevel.woworker.ui.external_content.ExternalContentActivity;
import com.valtevel.woworker.ui.login.login.LoginActivity;
import com.valtevel.woworker.ui.login.open_id.OpenIDLoginActivity;
import com.valtevel.woworker.ui.profile.ProfileActivity;
import com.valtevel.woworker.ui.settings.security.change_password.ChangePasswordActivity;
import com.valtevel.woworker.ui.share.ShareActivity;
import com.valtevel.woworker.ui.working_hours.wh_introduction.WorkingHoursIntroductionActivity;
import com.valtevel.woworker.utils.AppUtils;
import com.valtevel.woworker.utils.exceptions.HappyException;

import openid.OpenIdProvider;

import features.FeatureFlags;

import java.util.ArrayList;

import mainleft.MainLeftPresenter;
import app.login.main.MainLeftScreenView;
import app.login.main.MainLeftView;

import routes.AreaRoute;
import routes.CompanySelectionRoute;
import routes.NavigationListener;
import routes.Route;

import avatar.AvatarListener;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import toolbar.ToolbarHelper;
import imaging.DialogHelper;
import fragments.ContentFragment;
import mentions.MentionsListener;
import decoder.StringDecoder;
import credentials.Credentials;
import extras.ExtrasHandler;
import extras.ExtrasListener;
import decoration.DecorationHelper;
import signin.GoogleSignInHelper;
import signin.SignInListener;
import push.PushListener;
import push.PushMessage;
import result.ActivityResultData;
import host.NavigationHost;
import loginmode.LoginMode;
import loginmode.LoginResponseListener;
import sidemenu.SideMenuHelper;
import workinghours.ScreenHelper;
import androidx.drawerlayout.widget.DrawerLayout;
import areas.AreaSelector;
import events.EventListener;
import events.EventRegistry;

/**
 * Activity holding the navigation drawer, the toolbar and the fragment container; most view
 * callbacks forward to the presenter. Several fields are set only by callbacks and are then used
 * without null checks. drawerToggle comes from setupDrawerToggle, selectedProfile from showProfileImage,
 * sideMenuHelper from initSideMenu and toolbarHelper from getToolbarHelper, so those must run
 * first.
 */
public class MainLeftActivity extends BaseActivity implements MainLeftScreenView, NavigationView.OnNavigationItemSelectedListener, NavigationListener, AvatarListener, NavigationHost, SignInListener, FeatureFlags, BaseView, EventListener, ExtrasListener, AccountListener, PushListener, LoginResponseListener, WhatsupListener
{

	/**
	 * Built with StringDecoder when the class is loaded.
	 */
	private final static String TAG2 = StringDecoder.decode(-406027851972943L);
	/**
	 * Its root is used as the DrawerLayout: drawer listeners are added to it and closeDrawer is
	 * called on it.
	 */
	private MainLeftBinding binding;
	/**
	 * Created in onCreate with this activity as its view; most view callbacks below delegate to
	 * it.
	 */
	private MainLeftView presenter;
	private ActionBarDrawerToggle drawerToggle;
	/**
	 * Null until handleProfileResult reads one from a share result; getProfile returns whatever is
	 * stored.
	 */
	private MentionsListener mentionsListener;
	/**
	 * Holds the last fragment whose commit in showFragment returned normally; while it is null,
	 * back finishes the activity.
	 */
	private Fragment currentFragment;
	private ToolbarHelper toolbarHelper;
	/**
	 * Built once in onCreate from the user data the presenter holds at that moment, which may be
	 * null; it also backs the drawer callbacks, header view and tabs.
	 */
	private ScreenHelper workingHoursHelper;
	private ExtrasHandler extrasHandler;
	/**
	 * Replaced by each initSideMenu call, so any state on the old instance, such as the selected
	 * index, is lost unless copied across.
	 */
	private SideMenuHelper sideMenuHelper;
	private AreaSelector selectedProfile;
	/**
	 * Stays null until setGoogleSignInHelper is called; onGoogleSignIn does nothing while it is
	 * null.
	 */
	private GoogleSignInHelper googleSignInHelper;

	/**
	 * Builds a fresh SideMenuHelper over the content layout, passing the config from the
	 * presenter's user data and the current selection from selectedProfile; smallProfile is passed
	 * through unchanged.
	 */
	private void initSideMenu(boolean smallProfile)
	{
		RelativeLayout itemsLayout = binding.appBarBinding.contentBinding.getRoot();
		itemsLayout.getParent();

		ResponseLogin response = presenter.getUserData();
		// Stays null when the presenter has no user data, and SideMenuHelper then gets a null
		// config.
		Config config = null;
		if (response != null)
		{
			config = response.getConfig();
		}

		sideMenuHelper = new SideMenuHelper(this, itemsLayout, config, selectedProfile.getSelection(), smallProfile);
	}

	/**
	 * A new two-colour gradient on each call, running top to bottom from the primary to the
	 * secondary app colour; a zero radius keeps square corners.
	 */
	private GradientDrawable createHeaderBackground()
	{
		GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {AppUtils.colorPrimary, AppUtils.colorSecondary});
		drawable.setCornerRadius(0);
		return drawable;
	}

	/**
	 * drawer must be the toggle built in setupDrawerToggle. The drawer_avatar view must carry a
	 * DialogHelper tag, and responseLogin must have a config.
	 */
	private void applyLoginTheme(final ActionBarDrawerToggle drawer, ResponseLogin responseLogin)
	{

		// Tints the drawer toggle's arrow icon with the app's text colour.
		drawer.getDrawerArrowDrawable().setColor(AppUtils.colorText);

		GradientDrawable drawable = createHeaderBackground();

		binding.navigationView.setBackground(drawable);

		ImageView menuImage = binding.navigationView.findViewById(R.id.menu_app);
		Decoration decoration = responseLogin.getConfig().getDecoration();
		// The menu image is shown only when the decoration has a non-empty URL; otherwise it is
		// cleared and hidden so an image from an earlier login does not remain when showSummary
		// reapplies the theme.
		if (decoration != null && !TextUtils.isEmpty(decoration.getMenuApp()))
		{

			Glide.with(getApplicationContext()).load(decoration.getMenuApp()).into(menuImage);
			menuImage.setVisibility(View.VISIBLE);
		} else
		{
			menuImage.setImageDrawable(null);
			menuImage.setVisibility(View.GONE);
		}

		View view = binding.navigationView.findViewById(R.id.drawer_avatar);
		DialogHelper avatarhelper = (DialogHelper) ViewTags.getTag(view);

		// The logo URL is built from the company's logo value and a fixed suffix; both rounding
		// flags are passed as true.
		String url = UrlBuilder.build(responseLogin.getCompany().getLogoBn(), StringDecoder.decode(-403034259767631L));
		boolean roundTop = true, roundLeft = true;
		avatarhelper.loadImage(url, roundTop, roundLeft);

		LinearLayout standardHeader = binding.navigationView.findViewById(R.id.standardHeader);
		LinearLayout smallHeader = binding.navigationView.findViewById(R.id.smallHeader);
		ScrollView scrollView = binding.navigationView.findViewById(R.id.menu);
		// Registers both header layouts and the menu scroll view with the navigation view; the
		// updateLayout call queued by addLayoutListener runs only at the next layout pass, after
		// this.
		binding.navigationView.setHeaderViews(standardHeader, smallHeader, scrollView);
	}

	/**
	 * The four handlers below take the DialogInterface.OnClickListener arguments so dialog lambdas
	 * can forward to them; dialog and which are ignored.
	 */
	private void onChangePasswordClick(DialogInterface dialog, int which)
	{
		presenter.changePassword();
	}

	private void onPostponeClick(DialogInterface dialog, int which)
	{
		presenter.postponePasswordChange();
	}

	/**
	 * responseLogin is the user data captured when showCompanyLogin built the dialog, not data
	 * read at click time.
	 */
	private void onLoginClick(ResponseLogin responseLogin, DialogInterface dialog, int which)
	{
		presenter.showUserData(responseLogin);
	}

	private void onResetClick(DialogInterface dialog, int which)
	{
		extrasHandler.clear();
	}

	private void onCleanCacheClick(DialogInterface dialog, int which)
	{
		presenter.cleanCache();
	}

	/**
	 * Dispatches on the runtime type of the clicked entry: a CompanyArea becomes an AreaRoute with
	 * the current user data, an ExternalContent opens its own screen, and any other type is
	 * ignored.
	 */
	private void onPopupItemSelected(ArrayList itemsList, AdapterView<?> adapterView, View view, int position, long id)
	{
		Object clickedItem = itemsList.get(position);

		if (clickedItem instanceof CompanyArea)
		{
			CompanyArea area = (CompanyArea) itemsList.get(position);
			ResponseLogin response = presenter.getUserData();
			AreaRoute route = new AreaRoute(area, response);
			navigateTo(route);
		} else if (clickedItem instanceof ExternalContent)
		{
			openExternalContent((ExternalContent) itemsList.get(position));
		}

	}

	/**
	 * Called when the current fragment lets back through. If the presenter can parse an area route
	 * from the client code, the screen goes there; if it returns null, the activity finishes.
	 */
	private void handleBack()
	{
		AreaRoute route = presenter.parseClientCode();
		if (route != null)
		{
			navigateTo(route);
		} else
		{
			finish();
		}

	}

	/**
	 * On RESULT_OK with a result intent, rebuilds Credentials from two string extras and logs in
	 * through the presenter; RESULT_OK without an intent does nothing.
	 */
	private void handleExternalLoginResult(ActivityResultData result)
	{
		if (result.getResultCode() == Activity.RESULT_OK)
		{

			Intent intent = result.getData();

			if (intent != null)
			{
				String key = intent.getStringExtra(StringDecoder.decode(-405160268579151L));
				String username = intent.getStringExtra(StringDecoder.decode(-405203218252111L));

				Credentials credentials = new Credentials(key, username);

				presenter.loginWithStoredCredentials(credentials);
			}
		} else
		{
			// Result codes 1 to 5 map to the five entries by index resultCode - 1, so code 3
			// selects the third entry. RESULT_CANCELED is 0, giving index -1; that throws, the
			// empty catch swallows it and the default code is logged.
			String[] errorCodes = {StringDecoder.decode(-405246167925071L), StringDecoder.decode(-405340657205583L), StringDecoder.decode(-405422261584207L), StringDecoder.decode(-405521045832015L), StringDecoder.decode(-405602650210639L)};
			String errorCode = StringDecoder.decode(-405684254589263L);
			try
			{
				errorCode = errorCodes[result.getResultCode() - 1];
			} catch (Exception e)
			{
			}
			Logger.error(StringDecoder.decode(-405688549556559L), String.format(StringDecoder.decode(-405718614327631L), errorCode), null);
		}
	}

	/** A forwarded chat message (ShareActivity) arrives here; the next chat opened takes it. */
	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// Replaces the stored intent so later getIntent calls in handleIntentExtras,
		// handleLoginIntent and openShare read the new intent rather than the one that launched
		// the activity.
		setIntent(intent);
	}

	/**
	 * Reached from the ShareActivity launched by openShare. Only result code 1001 with extras is
	 * handled; then the serialized MentionsListener is stored and, if present, passed to
	 * presenter.showUpdate. Any other code leaves mentionsListener unchanged.
	 */
	private void handleProfileResult(ActivityResultData result)
	{
		if (result.getResultCode() == 1001)
		{
			Intent intent = result.getData();
			if (intent != null)
			{
				Bundle extras = intent.getExtras();
				if (extras != null)
				{
					mentionsListener = (MentionsListener) extras.getSerializable(StringDecoder.decode(-403068619505999L));
					if (mentionsListener != null)
					{
						presenter.showUpdate(mentionsListener);
					}
				}
			}
		}
	}

	/**
	 * Asks the presenter for the push token each time the popup opens and hands it to the list
	 * popup; clicks come back to onPopupItemSelected with the same list.
	 */
	private void showItemsPopup(View anchor, ArrayList itemsList)
	{

		String deviceToken = presenter.registerPushToken();
		DialogUtils.showListPopup(this, anchor, itemsList, deviceToken, (adapterView, view, position, id) ->
		{
			onPopupItemSelected(itemsList, adapterView, view, position, id);
		});

	}

	/**
	 * A one-shot listener: global layout fires on every layout pass, so it removes itself on the
	 * first one before calling updateLayout. Each call adds another one-shot listener, and both
	 * showProfileImage and showAccount call it.
	 */
	private void addLayoutListener()
	{
		ViewTreeObserver viewTreeObserver = binding.navigationView.getViewTreeObserver();
		viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{
			@Override
			public void onGlobalLayout()
			{
				binding.navigationView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				binding.navigationView.updateLayout();
			}
		});
	}

	@Override
	public void showProgress()
	{presenter.showProgress();}

	/**
	 * Setup order matters: the binding must exist before the presenter and helpers use views, and
	 * the deep link data reaches the presenter before the toolbar and helpers are built.
	 * drawerToggle, selectedProfile and sideMenuHelper are not set here; later presenter callbacks
	 * create them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		binding = MainLeftBinding.inflate(getLayoutInflater());
		View view = binding.getRoot();
		setContentView(view);

		presenter = new MainLeftPresenter(this);

		if (getIntent() != null)
		{
			Bundle extras = getIntent().getExtras();
			Uri uri = getIntent().getData();
			String action = getIntent().getAction();
			presenter.handleDeepLink(extras, uri, action);
		}

		setupToolbar(binding.appBarBinding.toolbar);

		// The two this arguments make this activity both the owner and the ExtrasListener; the
		// true flag is passed through as given.
		extrasHandler = new ExtrasHandler(this, this, true);

		workingHoursHelper = new ScreenHelper(this, presenter.getUserData(), this);

		// Called last, after every field built here is in place.
		presenter.clearView();
	}

	@Override
	protected void onDestroy()
	{
		// EventRegistry is registered in onStart and EventBusHelper in showIntro; both are
		// unregistered only here.
		super.onDestroy();

		EventBusHelper.unregister(this);
		EventRegistry.unregister(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Returns true without inflating anything, so this activity adds no items of its own to
		// the options menu.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();

		// The settings item is consumed with no action; other items fall through to the base
		// class.
		if (id == R.id.action_settings)
		{
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Runs on every start, so the password expiry check in refreshMenu repeats each time the
	 * activity returns to the foreground, before presenter.start.
	 */
	@Override
	protected void onStart()
	{
		super.onStart();
		EventRegistry.register(this);
		refreshMenu();

		presenter.start();
	}

	@Override
	public void showIntro()
	{
		// resumed is an inherited field; once true, showFragment uses commit instead of
		// commitAllowingStateLoss.
		resumed = true;
		EventBusHelper.register(this, this);
	}

	@Override
	public void applyPrimaryColor()
	{
		applyThemeColor(AppUtils.colorPrimary);
	}

	/**
	 * Only acts when user data exists, working hours are enabled in its config and status is
	 * non-null; the config is read without a null check.
	 */
	@Override
	public void updateWorkingHours(ResponseWorkingHoursStatus status)
	{
		ResponseLogin responseLogin = presenter.getUserData();
		if (responseLogin != null)
		{
			boolean workingHoursEnabled = responseLogin.getConfig().isWorkingHoursEnabled();
			if (workingHoursEnabled && status != null)
			{
				workingHoursHelper.updateWorkingHours(status);
			}
		}
	}

	@Override
	public void showCleanCacheDialog()
	{
		// The message joins a resource string with the logout hint; the confirm button ends in
		// presenter.cleanCache.
		DialogUtils.showConfirmDialog(this, ResourceHelper.getString(StringDecoder.decode(-403777289109839L)), AppUtils.join(ResourceHelper.getString(StringDecoder.decode(-403811648848207L)), getResources().getString(R.string.logout_hint)), ResourceHelper.getString(StringDecoder.decode(-403876073357647L)),
				ResourceHelper.getString(StringDecoder.decode(-403927612965199L)),
				(dialog, which) -> onCleanCacheClick(dialog, which));
	}

	@Override
	public void setupDrawerToggle()
	{
		// The anonymous toggle forwards onDrawerOpened and onDrawerClosed to the working hours
		// helper. Each call replaces the previous toggle.
		drawerToggle = new ActionBarDrawerToggle(MainLeftActivity.this, binding.getRoot(), binding.appBarBinding.toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close)
		{

			@Override
			public void onDrawerOpened(View drawerView)
			{
				super.onDrawerOpened(drawerView);

				workingHoursHelper.onDrawerOpened();
			}

			@Override
			public void onDrawerClosed(View drawerView)
			{
				super.onDrawerClosed(drawerView);

				workingHoursHelper.onDrawerClosed();
			}

		};

		// syncState makes the toggle icon match the drawer's current open or closed state right
		// after it is attached.
		binding.getRoot().addDrawerListener(drawerToggle);
		drawerToggle.syncState();

		// Any drawer movement hides the soft keyboard, so the keyboard does not stay over a drawer
		// being opened.
		binding.getRoot().addDrawerListener(new DrawerLayout.SimpleDrawerListener()
		{
			@Override
			public void onDrawerSlide(View drawerView, float slideOffset)
			{
				hideKeyboard2();
			}
		});
	}

	@Override
	public void cancelNotifications()
	{
		// cancelAll removes every notification this app has posted, not only the ones for this
		// screen.
		NotificationManager notificationManager = getSystemService(NotificationManager.class);
		notificationManager.cancelAll();
	}

	@Override
	public void showMessage(String text)
	{
		// The text is wrapped in a UniversalLink with a fixed type and redirected from this
		// activity.
		String type = StringDecoder.decode(-403502411202895L);
		UniversalLink universalLink = new UniversalLink(type, text);
		universalLink.redirection(this);
	}

	@Override
	public void onSyncRequested()
	{
		presenter.syncFromServer();
	}

	/**
	 * The company name is the dialog message; confirming hands the captured userData to
	 * presenter.showUserData.
	 */
	@Override
	public void showCompanyLogin(String company, ResponseLogin userData)
	{
		DialogUtils.showConfirmDialog(
				this,
				ResourceHelper.getString(StringDecoder.decode(-403966267670863L)),
				company,
				ResourceHelper.getString(StringDecoder.decode(-404047872049487L)),
				ResourceHelper.getString(StringDecoder.decode(-404099411657039L)),
				(dialog, which) -> onLoginClick(userData, dialog, which)
		);
	}

	@Override
	public void onWhatsupMessages(ResponseWhatsup data)
	{
		presenter.showWhatsupMessages(data);
	}

	@Override
	public void showWorkingHoursStatus(ResponseWorkingHoursStatus status)
	{
		ResponseLogin userData = presenter.getUserData();
		// Same gate as updateWorkingHours, but asks the helper to show the status with this
		// activity instead of updating it.
		if (userData != null && userData.getConfig().isWorkingHoursEnabled() && status != null)
		{
			workingHoursHelper.showWorkingHours(status, this);
		}
	}

	/**
	 * The status is stored in the cached client code data first, so showAccountDialog later reads
	 * the new value, then the drawer's working hours are refreshed.
	 */
	@Override
	public void updateWhatsupStatus(ResponseWorkingHoursStatus status)
	{
		ResponseWhatsup clientCodeData = presenter.getClientCodeData();
		if (clientCodeData != null)
		{
			clientCodeData.setWorkingHoursStatus(status);
		}

		updateWorkingHours(status);
	}

	@Override
	public NavigationHost getNavigationHost()
	{
		return this;
	}

	@Override
	public void showGreeting(String greeting)
	{
		DialogUtils.showMessageDialog(this, ResourceHelper.getString(StringDecoder.decode(-404211080806735L)), greeting);
	}

	@Override
	public ActionBar getMainActionBar()
	{
		return getSupportActionBar();
	}

	@Override
	public MentionsListener getProfile()
	{
		return mentionsListener;
	}

	@Override
	public void openWorkingHoursIntro()
	{
		Intent intent = new Intent(this, WorkingHoursIntroductionActivity.class);
		// The intro screen is opened with a boolean extra set to false.
		intent.putExtra(StringDecoder.decode(-403442281660751L), false);
		startActivity(intent);
	}

	@Override
	public void showFcmResult(FcmResult result)
	{
		presenter.showFcmResult(result);
	}

	@Override
	public void handleIntentExtras()
	{
		// Uses the current intent, which onNewIntent may have replaced.
		Bundle extras = getIntent().getExtras();
		if (extras != null)
		{
			extrasHandler.handleIntent(extras);
		}
	}

	/**
	 * The login flag defaults to false and the mode to NORMAL unless the mode extra is present.
	 * Example: an intent with the flag true and no mode extra calls showLoginMode with the user
	 * data and NORMAL.
	 */
	@Override
	public void handleLoginIntent()
	{
		boolean showLogin = getIntent().getBooleanExtra(StringDecoder.decode(-404464483877199L), false);
		LoginMode mode = LoginMode.NORMAL;
		if (getIntent().hasExtra(StringDecoder.decode(-404516023484751L)))
		{
			mode = (LoginMode) getIntent().getSerializableExtra(StringDecoder.decode(-404567563092303L));
		}
		if (showLogin)
		{
			showLoginMode(presenter.getUserData(), mode);
		}
	}

	/**
	 * Shown only when both the user data and the client code data exist; the working hours status
	 * comes from the cached client code data.
	 */
	@Override
	public void showAccountDialog()
	{
		ResponseWhatsup clientCodeData = presenter.getClientCodeData();
		ResponseLogin responseLogin = presenter.getUserData();
		if (responseLogin != null && clientCodeData != null)
		{
			AccountDialog accountDialog = new AccountDialog(this, responseLogin, clientCodeData.getWorkingHoursStatus(), this);
			accountDialog.show(0, 0, null);
		}
	}

	@Override
	public void showInfoDialog(String title, String text)
	{
		DialogUtils.showMessageDialog(this, title, text);
	}

	/**
	 * Does nothing until the working hours helper has a header view; the profile image must carry
	 * a DialogHelper tag.
	 */
	@Override
	public void setAvatar(String url)
	{
		if (workingHoursHelper.getHeaderView() != null)
		{
			ImageView image = workingHoursHelper.getHeaderView().findViewById(R.id.profile_image);
			DialogHelper imageHelper = (DialogHelper) ViewTags.getTag(image);
			String imgUrl = UrlBuilder.build(url, StringDecoder.decode(-403210353426767L));
			imageHelper.loadImage(imgUrl, true, true);
		}
	}

	@Override
	public Activity getContext()
	{
		return this;
	}

	/**
	 * Returning false tells NavigationView not to mark the tapped item as selected.
	 */
	@Override
	public boolean onNavigationItemSelected(MenuItem item)
	{
		return false;
	}

	@Override
	public void showDashboard()
	{
		presenter.showDashboard();
	}

	/**
	 * Needs drawerToggle and selectedProfile from setupDrawerToggle and showProfileImage;
	 * reapplies the colour and login theme, refreshes the drawer, then updates the selected
	 * profile.
	 */
	@Override
	public void showSummary(ResponseLogin responseLogin)
	{
		applyThemeColor(AppUtils.colorPrimary);

		applyLoginTheme(drawerToggle, responseLogin);
		binding.navigationView.refresh();
		selectedProfile.setProfile(responseLogin);

	}

	@Override
	public void openChangePassword()
	{
		Intent intent = new Intent(this, ChangePasswordActivity.class);
		startActivity(intent);
	}

	@Override
	public void refreshNavigation()
	{
		binding.navigationView.refresh();
	}

	/**
	 * Refreshes the drawer; with user data it also re-finds the area for the presenter's client
	 * id, refreshes working hours from the cached status and rebuilds the side menu. Without user
	 * data only the refresh runs.
	 */
	@Override
	public void reloadMenu()
	{
		binding.navigationView.refresh();
		String clientId = presenter.getClientId();
		ResponseLogin userData = presenter.getUserData();
		if (userData != null)
		{
			selectedProfile.findArea(userData.getCompany().getAreas(), clientId);
			ResponseWhatsup clientCodeData = presenter.getClientCodeData();
			if (clientCodeData != null)
			{
				updateWorkingHours(clientCodeData.getWorkingHoursStatus());
			}
			// the side menu is rebuilt, so its selection is carried over
			int selectedIndex = sideMenuHelper.getSelectedIndex();
			initSideMenu(false);
			sideMenuHelper.setSelectedIndex(selectedIndex);
		}
	}

	/**
	 * The single action ends in onResetClick, which clears the extras handler.
	 */
	@Override
	public void showTip(String message)
	{
		DialogUtils.showActionDialog(this, ResourceHelper.getString(StringDecoder.decode(-404129476428111L)), message,
				StringDecoder.decode(-404198195904847L),
				(DialogInterface dialog, int which) -> onResetClick(dialog, which));
	}

	@Override
	public void showFooter()
	{
		workingHoursHelper.showFooter();
	}

	@Override
	public void showSession(String authData, String securityData, String token)
	{
		presenter.showSession(authData, securityData, token);
	}

	/**
	 * Two choices: one leads to presenter.changePassword, the other to
	 * presenter.postponePasswordChange.
	 */
	@Override
	public void showPasswordExpiryDialog(String message)
	{
		DialogUtils.showOptionsDialog(this, ResourceHelper.getString(StringDecoder.decode(-403317727609167L)), message, ResourceHelper.getString(StringDecoder.decode(-403403626955087L)), ResourceHelper.getString(StringDecoder.decode(-403429396758863L)),
				(DialogInterface dialog, int which) -> onChangePasswordClick(dialog, which),
				(DialogInterface dialog, int which) -> onPostponeClick(dialog, which));
	}

	@Override
	public void showLogout()
	{
		new LogoutDialog(this).show();
	}

	/**
	 * Back is decided by the current fragment and never reaches super. For a ContentFragment whose
	 * presenter is a ContentPresenter: a dirty editor shows the discard dialog, an editor that is
	 * only editing stops editing, and otherwise handleBack runs. Any other fragment is cast to
	 * BaseFragment and handleBack runs only if its onBackPressed returns true.
	 */
	@Override
	public void onBackPressed()
	{
		if (currentFragment != null)
		{

			if (currentFragment instanceof ContentFragment)
			{
				if (((ContentFragment) currentFragment).presenter instanceof ContentPresenter)
				{
					if (((ContentFragment) currentFragment).presenter != null && ((ContentPresenter) ((ContentFragment) currentFragment).presenter).isDirty())
					{
						((ContentPresenter) ((ContentFragment) currentFragment).presenter).showDiscardDialog();
					} else if (((ContentPresenter) ((ContentFragment) currentFragment).presenter).isEditing())
					{
						((ContentPresenter) ((ContentFragment) currentFragment).presenter).stopEditing();
					} else
					{
						handleBack();
					}
				} else if (((BaseFragment) currentFragment).onBackPressed())
				{
					handleBack();
				}
			} else if (((BaseFragment) currentFragment).onBackPressed())
			{
				handleBack();
			}


		} else
		{
			// With no fragment shown yet, back simply closes the activity.
			finish();
		}
	}

	@Override
	public void showLoginResult(Credentials credentials, int index)
	{
		presenter.showLoginResult(credentials, index);
	}

	@Override
	public void showAlert(String title, String message)
	{
		presenter.showAlert(title, message);
	}

	/**
	 * The id and key are wrapped in that order into Credentials before reaching the presenter.
	 */
	@Override
	public void showLoginError(String id, String key)
	{
		Credentials credentials = new Credentials(id, key);
		presenter.showLoginError(credentials);
	}

	/**
	 * Needs sideMenuHelper from initSideMenu.
	 */
	@Override
	public void setLoadingState(boolean enabled)
	{
		sideMenuHelper.setLoading(enabled);
	}

	@Override
	public void setGoogleSignInHelper(GoogleSignInHelper helper)
	{
		googleSignInHelper = helper;
	}

	@Override
	public void clearErrors()
	{
		presenter.clearErrors();
	}

	@Override
	public void resetMenu()
	{
		binding.navigationView.clearSelection();
	}

	@Override
	public boolean isFeatureEnabled()
	{
		// Returns false on every call.
		return false;
	}

	@Override
	public void showLoginWithCode(Credentials credentials, int index)
	{
		presenter.showLoginWithCode(credentials, index);
	}

	/**
	 * Only acts when the current intent has extras. One string extra is copied under another key,
	 * all extras are copied too, and the result returns through handleProfileResult.
	 */
	@Override
	public void openShare(String action)
	{
		if (getIntent().getExtras() != null)
		{
			Intent intent = new Intent(this, ShareActivity.class);
			intent.setAction(action);
			intent.putExtra(StringDecoder.decode(-403622670287183L), getIntent().getExtras().getString(StringDecoder.decode(-403669914927439L)));
			intent.putExtras(getIntent().getExtras());

			activityLauncher.launch(intent, ret ->
			{
				handleProfileResult((ActivityResultData) ret);
			});
		}
	}

	@Override
	public void openProfile(MentionsListener profile)
	{
		Intent intent = new Intent(this, ProfileActivity.class);
		intent.putExtra(StringDecoder.decode(-403717159567695L), profile);
		startActivity(intent);
	}

	@Override
	public String getSessionId()
	{
		// The same presenter token that showItemsPopup passes to the popup.
		return presenter.registerPushToken();
	}

	@Override
	public void openLogin()
	{
		Intent intent = new Intent(this, LoginActivity.class);
		// CLEAR_TOP and NEW_TASK start the login screen in a cleared task, and finish closes this
		// activity as well.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		finish();
	}

	@Override
	public void showFragment(Fragment fragment)
	{
		// A null fragment, or one whose commit fails, is ignored and currentFragment keeps its value.
		if (fragment != null)
		{
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction transaction = fragmentManager.beginTransaction();

			transaction.replace(R.id.fragment_container, fragment);

			try
			{
				// Once the state is saved, commit throws IllegalStateException; before showIntro
				// sets resumed, commitAllowingStateLoss is used instead.
				if (resumed)
				{
					Logger.log(StringDecoder.decode(-404649167470927L), StringDecoder.decode(-404705002045775L));
					transaction.commit();
				} else
				{
					Logger.log(StringDecoder.decode(-404790901391695L), StringDecoder.decode(-404846735966543L));
					transaction.commitAllowingStateLoss();
				}

			} catch (IllegalStateException e)
			{
				// Logs the failure and returns before currentFragment is updated.
				Logger.error(StringDecoder.decode(-404928340345167L), StringDecoder.decode(-404984174920015L), e);
				return;
			}
			currentFragment = fragment;
		}
	}

	/**
	 * The area lookup and layout listener always run. Only with showData is the side menu rebuilt,
	 * using refresh as its small profile flag, the found area opened and the decoration applied.
	 * Example: showData false leaves the menu and the fragment as they were.
	 */
	@Override
	public void showAccount(ResponseLogin responseLogin, String area, boolean showData, boolean refresh)
	{

		CompanyArea selected = selectedProfile.findArea(responseLogin.getCompany().getAreas(), area);

		addLayoutListener();

		if (showData)
		{
			initSideMenu(refresh);

			if (selected != null)
			{
				navigateTo(new AreaRoute(selected, responseLogin));
			}

			DecorationHelper.apply(binding.decorationView, responseLogin.getConfig().getDecoration(), this);
		}
	}

	/**
	 * Needs drawerToggle from setupDrawerToggle, since applyLoginTheme uses it. Creates the
	 * AreaSelector that later calls such as initSideMenu, showBadge and reloadMenu read.
	 */
	@Override
	public void showProfileImage(ResponseLogin responseLogin)
	{
		binding.navigationView.setNavigationItemSelectedListener(this);
		addLayoutListener();

		selectedProfile = new AreaSelector(binding.navigationView, responseLogin, workingHoursHelper);

		applyLoginTheme(drawerToggle, responseLogin);
	}

	@Override
	public void finishLoading()
	{

	}

	@Override
	public boolean isPlayServicesAvailable()
	{
		GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
		int resultCode = googleApiAvailability.isGooglePlayServicesAvailable(this);
		// Any status other than SUCCESS returns false. A resolvable status shows Google's error dialog
		// when it gives one; an unresolvable status logs and finishes the activity.
		if (resultCode != ConnectionResult.SUCCESS)
		{
			if (googleApiAvailability.isUserResolvableError(resultCode))
			{
				Dialog dialog = googleApiAvailability.getErrorDialog(this, resultCode, 9000);
				if (dialog != null)
				{
					dialog.show();
				}
			} else
			{
				Logger.warn(StringDecoder.decode(-404279800283471L), StringDecoder.decode(-404335634858319L));
				finish();
			}
			return false;
		}
		return true;
	}

	@Override
	public void showUserProfile(ResponseLogin responseLogin)
	{
		// Hands the user data to the working hours helper.
		workingHoursHelper.setProfile(responseLogin);
	}

	@Override
	public void showAvatar(String email)
	{
		// The new helper is not kept here; googleSignInHelper changes only through
		// setGoogleSignInHelper.
		new GoogleSignInHelper(this, email, StringDecoder.decode(-404619102699855L));
	}

	@Override
	public void onGoogleSignIn(String authData, GoogleSignInAccount acct)
	{
		if (googleSignInHelper != null)
		{
			// Only the ID token from the Google account is passed on, together with the auth data.
			googleSignInHelper.signIn(authData, acct.getIdToken());
		}
	}

	@Override
	public void onClearCredentials()
	{
		// The presenter clears credentials first, then the working hours helper is reset.
		presenter.clearCredentials();
		workingHoursHelper.reset();
	}

	@Override
	public void applyDecoration(Decoration decoration)
	{
		DecorationHelper.apply(binding.decorationView, decoration, this);
	}

	@Override
	public void errorService(HappyException e)
	{
		handleError(e);
	}

	@Override
	public void onActivityRequestResult(int resultCode)
	{
		// RESULT_OK or 7000 reloads data; every other code is ignored.
		if (resultCode == RESULT_OK || resultCode == 7000)
		{
			presenter.reloadData();
		}
	}

	@Override
	public void setTabEnabled(boolean enabled, int index)
	{
		workingHoursHelper.setTabEnabled(enabled, index);
	}

	@Override
	public void showBadge(int unread)
	{
		// Both selectedProfile and sideMenuHelper must exist, since each gets the unread count.
		selectedProfile.setBadgeCount(unread);
		sideMenuHelper.setBadge(unread);
	}

	@Override
	public void refreshMenu()
	{
		// Only asks the presenter to check password expiration.
		presenter.checkPasswordExpiration();
	}

	@Override
	public SignInListener getSignInListener()
	{
		return this;
	}

	@Override
	public void updateToolbarArea(CompanyArea area)
	{
		// Uses toolbarHelper directly, so getToolbarHelper must have created it before.
		toolbarHelper.setTitle(area.getName());
		toolbarHelper.setIcon(UrlBuilder.build(area.getIcon(), StringDecoder.decode(-403236123230543L)));
		toolbarHelper.setIconColor(0);
	}

	@Override
	public boolean handlePushNotification(PushMessage message, Bundle info)
	{

		// The base class decides whether extras should be cleared; the presenter's checkPermission
		// gets that flag and its answer is returned.
		boolean shouldClearExtras = super.handlePushNotification(message, info);

		return presenter.checkPermission(message, shouldClearExtras);
	}

	@Override
	public void navigateTo(Route route)
	{
		CompanyArea area = route.getArea();

		// Title and company id are first reset to fixed defaults and the intro made visible; a
		// route with an area then overrides both with the area id, and a route without one keeps
		// the defaults.
		presenter.showTitle(StringDecoder.decode(-403128749048143L));
		presenter.saveCompanyId(StringDecoder.decode(-403133044015439L));

		presenter.setIntroVisible(true);

		if (area != null)
		{
			binding.navigationView.selectArea(area);
			presenter.saveCompanyId(area.getId());
			presenter.showTitle(area.getId());
		}

		// sideMenuHelper must already exist from initSideMenu. The route acts with this activity
		// as both context and host, then the drawer closes.
		sideMenuHelper.navigateTo(route);
		route.navigate(this, this);
		binding.getRoot().closeDrawer(Gravity.START);
	}

	@Override
	public void onCompanySelected(String clientId, String areaId, String profileId)
	{
		presenter.showCompany(clientId, areaId, profileId);
	}

	@Override
	public void openOpenIdLogin(OpenIdProvider provider)
	{
		// Opens OpenID login only when user data exists, passing a fixed int extra, the provider
		// and the user id; the result goes to handleExternalLoginResult.
		ResponseLogin userData = presenter.getUserData();
		if (userData != null)
		{
			Intent intent = new Intent(this, OpenIDLoginActivity.class);
			intent.putExtra(StringDecoder.decode(-405035714527567L), 3);
			intent.putExtra(StringDecoder.decode(-405057189364047L), provider);
			intent.putExtra(StringDecoder.decode(-405125908840783L), userData.getId());

			activityLauncher.launch(intent, ret ->
			{
				handleExternalLoginResult((ActivityResultData) (ret));
			});
		}
	}

	@Override
	public void openCompanySelection()
	{
		navigateTo(new CompanySelectionRoute());
	}

	@Override
	public void onFcmResult(FcmResult result)
	{
		presenter.showFcmResult(result);
	}

	@Override
	public void onMainRequested()
	{
		presenter.showMain();
	}

	@Override
	public void onLoginResponse(ResponseLogin responseLogin, LoginMode mode)
	{
		showLoginMode(responseLogin, mode);
	}

	@Override
	public void onTitleChanged(String title)
	{

	}


	@Override

	public View.OnClickListener getAreaClickListener(CompanyArea area)
	{
		// No per-area click listener is provided.
		return null;
	}

	public void openExternalContent(ExternalContent externalContent)
	{
		Intent intent = new Intent(getContext(), ExternalContentActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable(StringDecoder.decode(-403137338982735L), externalContent);
		intent.putExtras(bundle);
		startActivity(intent);
		// The drawer closes after the external content screen is started.
		binding.getRoot().closeDrawer(Gravity.START);
	}

	@Override
	public void onDataLoaded()
	{

	}

	@Override
	public void openActivity(Class clazz, Bundle extras)
	{
		Intent intent = new Intent(this, clazz);
		// Extras are optional; a null bundle starts the activity with none.
		if (extras != null)
		{
			intent.putExtras(extras);
		}
		startActivity(intent);
	}

	@Override
	public void dismissDialog()
	{
		presenter.dismissDialog();
	}

	@Override
	public void showRefresh()
	{
		// Calls the inherited logout.
		logout();
	}

	@Override
	public void showUserCard(ResponseLogin responseLogin)
	{
		// The side menu is rebuilt before navigateTo, which uses sideMenuHelper; when no area
		// matches the client id, only the menu is rebuilt.
		CompanyArea area = selectedProfile.findArea(responseLogin.getCompany().getAreas(), presenter.getClientId());
		initSideMenu(false);
		if (area != null)
		{
			navigateTo(new AreaRoute(area, responseLogin));
		}
	}

	@Override
	public void onMessageReceived(String text)
	{

	}

	@Override
	public void showAreaDetail(CompanyArea companyArea, boolean show, boolean save, int index)
	{
		ResponseLogin responseLogin = presenter.getUserData();
		// Uses the extended AreaRoute constructor, passing the show, save and index arguments
		// along with the current user data.
		navigateTo(new AreaRoute(companyArea, responseLogin, show, save, index));
	}

	@Override
	public void onActivityResultHandled(int requestCode, Intent data)
	{
		// For request 149 with data, a non-empty text extra is shown in an info dialog and a
		// status extra updates the stored status. Request 154 reopens login in NORMAL mode; other
		// codes are ignored.
		if (requestCode == 149 && data != null)
		{
			String text = data.getStringExtra(StringDecoder.decode(-405838873411919L));
			if (!TextUtils.isEmpty(text))
			{
				showInfoDialog(ResourceHelper.getString(StringDecoder.decode(-405903297921359L)), text);
			}
			ResponseWorkingHoursStatus status = (ResponseWorkingHoursStatus) data.getSerializableExtra(StringDecoder.decode(-405937657659727L));
			if (status != null)
			{
				updateWhatsupStatus(status);
			}
		} else if (requestCode == 154)
		{
			presenter.showLoginMode(presenter.getUserData(), LoginMode.NORMAL);
		}
	}

	@Override
	public void showLoginMode(ResponseLogin response, LoginMode mode)
	{
		presenter.showLoginMode(response, mode);
	}

	@Override
	public void showUserName(ResponseLogin responseLogin)
	{
		AccountDialog accountDialog = new AccountDialog(this, responseLogin, null, this);
		accountDialog.show(1, 0, null);
	}

	@Override
	public boolean isWhatsupVisible(ResponseWhatsup response)
	{
		// A new WhatsupHelper is built on each call.
		WhatsupHelper helper = new WhatsupHelper(getActivity());
		return helper.checkWhatsup(response, this);
	}

	@Override
	public ToolbarHelper.ItemClickListener getItemClickListener()
	{
		return (anchor, itemsList) ->
		{
			showItemsPopup(anchor, itemsList);
		};
	}

	@Override
	public ToolbarHelper getToolbarHelper()
	{
		// Created on first use and reused after, so updateToolbarArea works only once this has
		// run.
		if (toolbarHelper == null)
		{
			toolbarHelper = new ToolbarHelper(getContext());
		}

		return toolbarHelper;
	}

	@Override
	public AccountListener getAccountListener()
	{
		return this;
	}

	@Override
	public Activity getActivity()
	{
		return this;
	}

}
