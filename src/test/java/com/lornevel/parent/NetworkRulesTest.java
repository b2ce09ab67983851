/*
 * Checks how ParentApi reports a failed call, by sending real requests to the server that
 * ApiTestSupport.server() returns and watching both the HttpCallback and the EventBus. Each test
 * fills the shared result slots through loginCallback, waits until a slot is set, and then checks
 * which slot was filled and how many StatusCodeEvents arrived. setUp and tearDown register and
 * unregister this object and log the user out, so events and the session do not leak from one test
 * into the next.
 */
package com.lornevel.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.lornevel.library.http.HttpCallback;
import com.lornevel.parentxstudy.parentlibs.event.StatusCodeEvent;
import com.lornevel.parentxstudy.parentlibs.request.ParentApi;
import com.lornevel.parentxstudy.parentlibs.request.model.UserProfileBean;
import com.lornevel.parentxstudy.parentlibs.utils.UserInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The rules every job rests on: ParentApi through BaseApi against the API server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NetworkRulesTest {
    private final List<StatusCodeEvent> events = new ArrayList<>();
    /**
     * Slot 0 gets the bean from onSuccess and slot 1 the message from onFailure; the tests poll
     * these slots to know that the call has answered.
     */
    private final Object[] result = new Object[2];

    @Before
    public void setUp() {
        ApiTestSupport.server();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        ApiTestSupport.settle();
        EventBus.getDefault().unregister(this);
        UserInfo.getInstance().exit();
    }

    @Subscribe
    public void onStatus(StatusCodeEvent event) {
        events.add(event);
    }

    private HttpCallback<UserProfileBean> loginCallback() {
        return new HttpCallback<UserProfileBean>() {
            @Override
            public void onSuccess(UserProfileBean bean) {
                result[0] = bean;
            }

            @Override
            public void onFailure(String error) {
                result[1] = error;
            }
        };
    }

    @Test
    public void errorCodeReachesOnFailureWithTheServersMessage() throws Exception {
        ParentApi.getInstance().login("2026000000001", "wrong", loginCallback());
        ApiTestSupport.waitFor(() -> result[0] != null || result[1] != null);
        assertNull(result[0]);
        // The expected text is read from the server for the same login number, so the test does
        // not depend on the wording of the message. No event is expected, because a wrong password
        // is not an expired session.
        String expected = ApiTestSupport.server().call("POST", "parent/login", java.util.Collections.singletonMap("loginNo", "2026000000001"), null, null).getString("message");
        assertEquals(expected, result[1]);
        assertEquals(0, events.size());
    }

    @Test
    public void expiredSessionOfALoggedInUserPostsStatusCodeEvent() throws Exception {
        ParentApi.getInstance().login("2026000000001", "123456", loginCallback());
        ApiTestSupport.waitFor(() -> result[0] != null);
        UserProfileBean profile = (UserProfileBean) result[0];
        UserInfo.getInstance().synchronizedUserInfo(profile);
        // The session is ended on the server while UserInfo still holds the token, so the next
        // call that needs a token fails with the session code.
        ApiTestSupport.server().store().endSession(profile.token);
        final Object[] answered = new Object[1];
        ParentApi.getInstance().fetchSuggestionsStatus(new HttpCallback<Integer>() {
            @Override
            public void onSuccess(Integer value) {
                answered[0] = value;
            }

            @Override
            public void onFailure(String error) {
                answered[0] = error;
            }
        });
        // The wait ends on either the event or the callback, so a missing event fails the
        // assertion below instead of hanging the test. Exactly one event must arrive, carrying the
        // code 8014 that the test asserts.
        ApiTestSupport.waitFor(() -> !events.isEmpty() || answered[0] != null);
        assertEquals(1, events.size());
        assertEquals(8014, events.get(0).getStatusCode());
    }
}
