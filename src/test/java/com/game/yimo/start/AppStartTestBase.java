package com.game.yimo.start;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import standin.server.StandInServer;

/**
 * The start under Robolectric, shared by the start command and the tests of each job: the
 * stand-in server runs, Robolectric creates the application from the manifest, and AppStart
 * launches the launcher activity. Each test starts in a fresh sandbox, as a new process would.
 */
@RunWith(AppStartTestBase.FreshProcessRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land")
public abstract class AppStartTestBase {

    /** From the start to the main screen: privacy consent, a phone code login and real-name verification. */
    public static final String LOGIN = "wait:1000;tap:同意;type:请输入手机号=13800000000;tap:发送;tap:同意;wait:1000;"
            + "type:请输入验证码=@code;tap:进入游戏;wait:3000;type:请输入真实姓名=张三;"
            + "type:请输入有效的身份证号=11010519491231002X;tap:提交;wait:2000;tap:确认提交;wait:3000";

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
