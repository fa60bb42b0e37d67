package com.game.yimo.start;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.junit.runner.notification.RunNotifier;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.SandboxManager;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import java.lang.reflect.Field;
import java.util.Map;

import standin.server.StandInServer;

/**
 * The start under Robolectric, shared by the start command and the tests of each job: the
 * stand-in server runs, Robolectric creates the application from the manifest, and AppStart
 * launches the launcher activity. Each test starts in a fresh sandbox, as a new process would.
 */
@RunWith(AppStartTestBase.FreshProcessRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land", shadows = AppStart.PreviewingCamera.class)
public abstract class AppStartTestBase {

    /** From the start to the main screen: privacy consent, a phone code login and real-name verification. */
    public static final String LOGIN = "wait:1000;tap:同意;type:请输入手机号=13800000000;tap:发送;tap:同意;wait:1000;"
            + "type:请输入验证码=@code;tap:进入游戏;wait:3000;type:请输入真实姓名=张三;"
            + "type:请输入有效的身份证号=11010519491231002X;tap:提交;wait:2000;tap:确认提交;wait:3000";

    /** The account LOGIN makes on a fresh stand-in server (its data queues it for three polls). */
    public static final String LOGIN_ACCOUNT = "20000001";

    /** From the start into the game: the grant notice closed, mobile data accepted, the queue waited out. */
    public static final String IN_GAME = LOGIN + ";tap:我知道了;tap:开始游戏;tap:继续使用;wait:10000;tap:tv_sure;wait:2000";

    /** Gives each test its own sandbox class loader: the app's and SDKs' static state starts empty. */
    public static class FreshProcessRunner extends RobolectricTestRunner {
        public FreshProcessRunner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
            return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                    .doNotAcquireClass("process." + getTestClass().getName() + "." + method.getName())
                    .build();
        }

        /** The process ends with its test: its sandbox is shut down and dropped from Robolectric's cache. */
        @Override
        protected void runChild(FrameworkMethod method, RunNotifier notifier) {
            super.runChild(method, notifier);
            AndroidSandbox used = getSandbox(method);
            try {
                Field managerField = RobolectricTestRunner.class.getDeclaredField("sandboxManager");
                managerField.setAccessible(true);
                Object manager = managerField.get(this);
                Field cacheField = SandboxManager.class.getDeclaredField("sandboxesByKey");
                cacheField.setAccessible(true);
                synchronized (manager) {
                    ((Map<?, ?>) cacheField.get(manager)).values().remove(used);
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            used.shutdown();
        }
    }

    @Before
    public void startServer() {
        StandInServer.start();
    }

    @After
    public void stopServer() {
        StandInServer.stop();
    }
}
