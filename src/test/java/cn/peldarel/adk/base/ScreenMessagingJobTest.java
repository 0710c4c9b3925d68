package cn.peldarel.adk.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import cn.peldarel.adp.framework.MessageManager;
import cn.peldarel.adp.framework.MessagingJobTest;
import cn.peldarel.adp.framework.listener.CustomMessageListener;
import cn.peldarel.adp.framework.message.CustomMessage;
import cn.peldarel.adp.framework.message.CustomResponsedMessage;
import cn.peldarel.adp.framework.message.ResponsedMessage;
import cn.peldarel.adp.framework.task.CustomMessageTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** A screen's listeners and requests, bound to it by its unique id. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScreenMessagingJobTest {
    private final List<Integer> received = new ArrayList<Integer>();
    private final CustomMessageListener listener = new CustomMessageListener(0) {
        @Override
        public void onMessage(ResponsedMessage<?> msg) {
            received.add(msg.getCmd());
        }
    };

    @Test
    public void oneListenerBoundToTwoCommandsHearsBoth() {
        BaseActivity screen = Robolectric.buildActivity(BaseActivity.class).create().get();
        screen.registerListener(2001001, listener);
        screen.registerListener(2001002, listener);

        MessageManager.getInstance().dispatchResponsedMessageToUI(new CustomResponsedMessage<Object>(2001001));
        MessageManager.getInstance().dispatchResponsedMessageToUI(new CustomResponsedMessage<Object>(2001002));

        assertEquals(2, received.size());
        assertEquals(2001001, (int) received.get(0));
        assertEquals(2001002, (int) received.get(1));
    }

    @Test
    public void destroyedScreenGetsNoAnswers() throws Exception {
        final CountDownLatch destroyed = new CountDownLatch(1);
        CustomMessageTask task = new CustomMessageTask(2001003, input -> {
            try {
                destroyed.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            return new CustomResponsedMessage<Object>(2001003);
        });
        task.setType(CustomMessageTask.TASK_TYPE.ASYNCHRONIZED);
        MessageManager.getInstance().registerTask(task);
        ActivityController<BaseActivity> controller = Robolectric.buildActivity(BaseActivity.class).create();
        controller.get().registerListener(2001003, listener);

        assertTrue(controller.get().sendMessage(new CustomMessage<Object>(2001003)));
        controller.destroy();
        destroyed.countDown();

        MessagingJobTest.runNextPosted();
        MessageManager.getInstance().dispatchResponsedMessageToUI(new CustomResponsedMessage<Object>(2001003));
        assertTrue(received.isEmpty());
    }
}
