/*
 * Loads a short task list from the backend and shows it in a custom dialog, keeping a reference to
 * the newest dialog in a static field. show dismisses any current dialog, reports a "show" event
 * and queues the request. When a successful response arrives and the activity is still alive, it
 * replaces whatever dialog the field holds and binds the title, the main button and up to four
 * task rows. Button clicks report an event. When the user is not logged in they post a
 * LoginRequiredEvent; otherwise a task may post a GotoPageMessage. A failed request or an empty
 * response shows a toast instead.
 */
package com.obbevel.mygold;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.common.base.Strings;
import com.obbevel.miaokan.R;
import com.obbevel.mygold.message.GotoPageMessage;
import com.obbevel.mygold.service.AppServer;
import com.obbevel.mygold.service.TasksServiceBackend;
import com.obbevel.mygold.utils.LifecycleSafeCallback;
import com.obbevel.mygold.utils.NetworkClients;
import com.obbevel.mygold.utils.Reporter;
import com.obbevel.mygold.utils.SafeClickListener;
import com.obbevel.mygold.utils.ToastUtils;

import com.obbevel.mygold.event.LoginRequiredEvent;

import com.kongzue.dialog.v3.CustomDialog;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

public class TasksDialogHelper {
    /**
     * Null, or the dialog from the latest show. Its dismiss listener clears it only while it still
     * points at that dialog.
     */
    public static CustomDialog dialog;
    /**
     * The dialog appears later, from the network callback, not when this returns.
     */
    public static void show(final AppCompatActivity activity) {
        // 关闭之前显示的对话框
        if (dialog != null) {
            dialog.doDismiss();
            dialog = null;
        }
        Reporter.report(activity.getClass().getName(), "", 0L, 0L, "show", "SimpleTasksDialog", null);
        // The callback is built with the activity, and the handlers below work with that same
        // activity.
        NetworkClients.getApiRetrofit().create(TasksServiceBackend.class).getSimpleTasks().enqueue(new LifecycleSafeCallback<TasksServiceBackend.SimpleTasksResponse>(activity) {
            @Override
            public void handleResponse(Call<TasksServiceBackend.SimpleTasksResponse> call, Response<TasksServiceBackend.SimpleTasksResponse> response) {
                // A non-2xx status and a null body both fall through to the toast branch.
                if (response.isSuccessful() && response.body() != null) {
                    final TasksServiceBackend.SimpleTasksResponse body = response.body();
                    // The activity may have finished while the request was in flight, and showing
                    // a dialog on it then would be invalid.
                    if (activity.isFinishing() || activity.isDestroyed()) {
                        return;
                    }
                    // 关闭之前显示的对话框
                    if (TasksDialogHelper.dialog != null) {
                        TasksDialogHelper.dialog.doDismiss();
                        TasksDialogHelper.dialog = null;
                    }
                    CustomDialog dialog = CustomDialog.show(activity, R.layout.dialog_tasks,
                            new CustomDialog.OnBindView() {
                                @Override
                                public void onBind(final CustomDialog tasksDialog, View contentView) {
                                    // The close button only reports clickClose and dismisses; it
                                    // posts no event.
                                    contentView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Reporter.report(activity.getClass().getName(), "", 0L, 0L, "clickClose", "SimpleTasksDialog", null);
                                            tasksDialog.doDismiss();
                                        }
                                    });
                                    TextView button_main = (TextView) contentView.findViewById(R.id.button_main);
                                    // The button labels and the title come straight from the
                                    // response body, so a null field shows empty text.
                                    button_main.setText(body.button);
                                    button_main.setOnClickListener(new SafeClickListener() {
                                        @Override
                                        public void onSafeClick(View v) {
                                            // doDismiss() runs first, before the login check, so
                                            // both branches below run after it.
                                            tasksDialog.doDismiss();
                                            if (!AppServer.hasBaseLogged()) {
                                                Reporter.report(activity.getClass().getName(), "", 0L, 0L, "clickLogin", "SimpleTasksDialog", null);
                                                LoginRequiredEvent event = new LoginRequiredEvent(true);
                                                EventBus.getDefault().post(event);
                                            } else {
                                                Reporter.report(activity.getClass().getName(), "", 0L, 0L, "clickOk", "SimpleTasksDialog", null);
                                            }
                                        }
                                    });
                                    ((TextView) contentView.findViewById(R.id.dialog_title)).setText(body.title);

                                    // 最多显示 4 个任务
                                    int[] task_ids = {R.id.task_1, R.id.task_2, R.id.task_3, R.id.task_4};
                                    // Stops at four rows or at the list size, whichever is
                                    // smaller; with 2 tasks, rows 3 and 4 stay as the layout
                                    // defines them. body.tasks must be non-null.
                                    for (int i = 0; i < 4; ++i) {
                                        if (i >= body.tasks.size()) {
                                            break;
                                        }
                                        ViewGroup vTask = (ViewGroup) contentView.findViewById(task_ids[i]);
                                        vTask.setVisibility(View.VISIBLE);
                                        final TasksServiceBackend.SimpleTask task = body.tasks.get(i);

                                        // Fully qualified, but this is the same R class as the
                                        // import, so it resolves the same id.
                                        TextView title = vTask.findViewById(com.obbevel.miaokan.R.id.title);
                                        title.setText(task.title);

                                        TextView progress_text = vTask.findViewById(R.id.progress_text);
                                        progress_text.setText(task.desc);

                                        ProgressBar progress = vTask.findViewById(R.id.progress);
                                        // The value is applied against the progress bar's own max,
                                        // which is set by the layout.
                                        progress.setProgress(task.progress);

                                        TextView button = vTask.findViewById(R.id.button);
                                        button.setText(task.button);
                                        button.setOnClickListener(new SafeClickListener() {
                                            @Override
                                            public void onSafeClick(View v) {
                                                // Unlike the main button, the login-required path
                                                // here does not call doDismiss() on tasksDialog.
                                                if (!AppServer.hasBaseLogged()) {
                                                    Reporter.report(activity.getClass().getName(), "", 0L, 0L, "clickLogin2", "SimpleTasksDialog", null);
                                                    LoginRequiredEvent event = new LoginRequiredEvent(true);
                                                    EventBus.getDefault().post(event);
                                                } else {
                                                    // The task's action string doubles as the
                                                    // report event name. "video" only calls
                                                    // doDismiss(), and any other action also posts
                                                    // a GotoPageMessage with action and param0.
                                                    Reporter.report(activity.getClass().getName(), "", 0L, 0L, task.action, "SimpleTasksDialog", null);
                                                    if ("video".equals(task.action)) {
                                                        tasksDialog.doDismiss();
                                                    } else {
                                                        tasksDialog.doDismiss();
                                                        EventBus.getDefault().post(new GotoPageMessage(task.action, task.param0));
                                                    }
                                                }
                                            }
                                        });

                                        // coin wins when both are set; for example, coin "100"
                                        // with money "0.5" shows only the coin row. When both are
                                        // empty, neither view's visibility is changed.
                                        if (!Strings.isNullOrEmpty(task.coin)) {
                                            vTask.findViewById(R.id.money).setVisibility(View.GONE);
                                            vTask.findViewById(R.id.coin).setVisibility(View.VISIBLE);
                                            TextView coin_note = vTask.findViewById(R.id.coin_note);
                                            coin_note.setText(task.coin);
                                        } else if (!Strings.isNullOrEmpty(task.money)) {
                                            vTask.findViewById(R.id.money).setVisibility(View.VISIBLE);
                                            vTask.findViewById(R.id.coin).setVisibility(View.GONE);
                                            TextView money_note = vTask.findViewById(R.id.money_note);
                                            money_note.setText(task.money);
                                        }
                                    }
                                }
                            })
                            .setOnBackClickListener(() -> true)
                            .setCancelable(true);
                    // Stored before the style is set, so a later show can reach this dialog
                    // through the field.
                    TasksDialogHelper.dialog = dialog;
                    // The identity check means an older dialog dismissed after a newer show leaves
                    // the newer reference in place.
                    dialog.setOnDismissListener(() -> {
                        if (TasksDialogHelper.dialog == dialog) {
                            TasksDialogHelper.dialog = null;
                        }
                    });
                    dialog.setCustomDialogStyleId(R.style.Theme2_Dialog);
                } else {
                    // Shown for a non-successful status or a missing body; the message asks the
                    // user to retry later because of a network problem.
                    ToastUtils.showToast(activity, "网络异常，请稍后再试");
                }
            }

            @Override
            public void handleFailure(Call<TasksServiceBackend.SimpleTasksResponse> call, Throwable t) {
                // A transport failure, such as no connection or a timeout, shows the same retry
                // toast.
                ToastUtils.showToast(activity, "网络异常，请稍后再试");
            }
        });
    }
}
