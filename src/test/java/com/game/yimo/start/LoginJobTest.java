package com.game.yimo.start;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Job 3: from the start, a wrong code shows the server's error, the right one reaches the main
 * screen with the backend's time, and after logout a guest login does too.
 */
public class LoginJobTest extends AppStartTestBase {

    @Test
    public void phoneCodeAndGuestLoginsReachTheMainScreen() throws Exception {
        AppStart app = new AppStart(null).start("wait:1000;tap:同意;type:请输入手机号=13800000000;tap:发送;tap:同意;"
                + "wait:1000;type:请输入验证码=000000;tap:进入游戏;wait:300");
        assertTrue(app.texts(), app.texts().contains("verification code is wrong or expired"));

        String texts = app.steps("type:请输入验证码=@code;tap:进入游戏;wait:3000;type:请输入真实姓名=张三;"
                + "type:请输入有效的身份证号=11010519491231002X;tap:提交;wait:2000;tap:确认提交;wait:3000").texts();
        assertTrue(texts, texts.contains("开始游戏") && texts.contains("免费时长") && texts.contains("138****0000"));

        texts = app.steps("tap:我知道了;tap:exit_icon;tap:退出;wait:1000;tap:点击屏幕登录;wait:1000;tap:其他方式登录;"
                + "tap:guest;wait:3000;type:请输入真实姓名=李四;type:请输入有效的身份证号=110105198001010016;"
                + "tap:提交;wait:2000;tap:确认提交;wait:3000").texts();
        assertTrue(texts, texts.contains("开始游戏") && texts.contains("免费时长"));
        assertFalse(texts, texts.contains("138****0000"));
    }
}
