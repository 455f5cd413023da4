package com.prilavia.pie;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.driver.http.OkHttpUtils;
import com.driver.http.callback.BitmapCallback;
import com.driver.http.callback.GsonCallback;
import com.driver.http.request.RequestCall;
import com.prilavia.im.IMManager;
import com.prilavia.pie.manager.API;
import com.prilavia.pie.manager.AccountManager;
import com.prilavia.pie.manager.SignActivityManager;
import com.prilavia.pie.model.User;
import com.prilavia.pie.utils.HttpUtil;
import com.tencent.imsdk.TIMManager;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import backend.Backend;
import okhttp3.Call;

/**
 * Shared support of the app's tests: the backend in stubs/ runs in-process on the port that the
 * setting server_url names; network answers reach the main looper, which {@link #waitFor} idles.
 */
@RunWith(AppTest.Runner.class)
public abstract class AppTest {

    protected static Backend backend;

    @BeforeClass
    public static void startBackend() {
        if (backend == null) {
            // one backend for the JVM: each sandbox (graphics mode) has its own AppTest, but shares the backend's classes (Runner)
            backend = (Backend) System.getProperties().computeIfAbsent("pie.backend", k -> Backend.start(18089));
        }
    }

    /** Robolectric's runner with the backend's package loaded once, outside the sandboxes. */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
            // the class as well: a configuration's equality (which sandbox it gets) counts classes, not packages
            return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                    .doNotAcquirePackage("backend").doNotAcquireClass("backend.Backend").build();
        }
    }

    /**
     * Logs out whoever a test logged in: the account and IM singletons outlive one test. The test's requests,
     * the IM stand-in's work (a log-in may still be in flight) and image loads end and are handled here: what
     * reached the main looper after the test would run while Robolectric sets up the next one, before its
     * application exists, and a view that it lays out fails there. The IM session ends, and the next test gets
     * a new IMManager, as a new process would.
     */
    @After
    public void logoutAfterTest() {
        if (AccountManager.getInstance().getUser() != null) {
            AccountManager.getInstance().logout();
        }
        idle();
        answered();
        try {
            ((ExecutorService) field(TIMManager.getInstance(), "worker")).submit(() -> { }).get(10, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        idle();
        TIMManager.getInstance().logout(null);
        // an image load leaves Glide's engine as its answer is posted to the main looper
        Object jobs = field(field(Glide.get(RuntimeEnvironment.getApplication()), "engine"), "jobs");
        waitFor(() -> ((Map<?, ?>) field(jobs, "jobs")).isEmpty() && ((Map<?, ?>) field(jobs, "onlyCacheJobs")).isEmpty()
                && shadowOf(Looper.getMainLooper()).isIdle());
        forget(IMManager.class, "instance");
    }

    /** The value of the object's private field (the IM stand-in's worker, Glide's loads: no public view of them). */
    private static Object field(Object owner, String name) {
        try {
            java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * A new SignActivityManager, as a new process has, once earlier answers are in: the main looper's clock
     * stands still in tests, so the count-down of an earlier test's plan would never tick on to a new plan.
     */
    protected static void newSignPlan() {
        answered();
        forget(SignActivityManager.class, "manager");
    }

    /** Empties the singleton's static field: its next getInstance makes a new one. */
    private static void forget(Class<?> type, String field) {
        try {
            java.lang.reflect.Field instance = type.getDeclaredField(field);
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs what is due on the main looper. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (network answers arrive there), at most 10 s. */
    protected static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10_000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    fail("timed out waiting");
                }
                idle();
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        idle();
    }

    /** Idles until no request of the app is in flight or queued (an answer may send the next one). */
    protected static void answered() {
        okhttp3.Dispatcher d = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        do {
            waitFor(() -> d.runningCallsCount() + d.queuedCallsCount() == 0);
        } while (d.runningCallsCount() + d.queuedCallsCount() > 0);
    }

    /** The SMS code sent to the phone after its captcha, as the login screens and PicCodeDialog ask for it. */
    protected static String smsCode(String phone) {
        final Object[] image = new Object[1];
        HttpUtil.get(API.getCodePic(phone)).execute(new BitmapCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                image[0] = e;
            }

            @Override
            public void onResponse(Bitmap response, int id) {
                image[0] = response;
            }
        });
        waitFor(() -> image[0] != null);
        fetch(HttpUtil.get(API.loginByPicCode(phone, backend.lastCaptcha(phone))), new Answer<Object>() { });
        return backend.lastSmsCode(phone);
    }

    /**
     * Logs a seed user (13800000001 … 13800000005) in as the login screens do: the captcha image, the
     * SMS code it unlocks, loginByMobile, then AccountManager.saveUser and LoginAction.
     */
    protected static User login(final String phone) {
        Object answer = fetch(HttpUtil.post(API.mobileLogin(phone, smsCode(phone))), new Answer<User>() { });
        if (!(answer instanceof User)) {
            fail("login refused: " + answer);
        }
        User user = (User) answer;
        AccountManager.getInstance().saveUser(user);
        AccountManager.getInstance().LoginAction();
        idle();
        assertNotNull(user.token);
        return user;
    }

    /**
     * Sends the request and waits for its answer: the data, read into the T of the Answer subclass
     * the caller makes ({@code new Answer<List<HasHouse>>() { }}), or a refusal as the String "code msg".
     */
    protected static Object fetch(RequestCall request, Answer<?> answer) {
        request.execute(answer);
        waitFor(() -> answer.slot[0] != null);
        return answer.slot[0];
    }

    /** Keeps the data, or the refusal as a String, for {@link #fetch}. */
    protected static class Answer<T> extends GsonCallback<T> {
        private final Object[] slot = new Object[1];

        @Override
        public void onError(Call call, Exception e, int id) {
            slot[0] = "transport " + e;
        }

        @Override
        public void onError(int ret, int code, String msg) {
            slot[0] = code + " " + msg;
        }

        @Override
        public void onResponse(T response) {
            slot[0] = response == null ? "" : response;
        }
    }
}
