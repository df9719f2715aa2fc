/*
 * Presents a login panel and a registration panel that the user switches between, and the isLogin
 * flag decides which fields checkInput, validate and action read. Every text field reports changes
 * to afterTextChanged, which re-runs checkInput so the action button is enabled only when the
 * active panel's fields are non-empty. Registration asks Bmob for an SMS code, then verifies that
 * code before registering the account. A successful login saves the phone and password to the
 * "config" preferences, and initValue reads them back on the next start. A background countdown
 * thread shares the volatile count, exit and stopCount fields with the handler that redraws the
 * get-code button.
 */
package com.telsabex.livescreen;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bmob.v3.BmobSMS;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.RequestSMSCodeListener;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.VerifySMSCodeListener;

import com.telsabex.livescreen.utils.AlertUtil;
import com.telsabex.livescreen.utils.AnimatorUtil;
import com.telsabex.livescreen.utils.HttpUtil;
import com.telsabex.livescreen.utils.PreferenceHelper;
import com.telsabex.livescreen.utils.SystemTool;

public class LoginActivity extends SwipeBackActivity implements
		View.OnClickListener, TextWatcher {
	private TextView tvLogin;
	private View loginArea;
	private TextView tvRegister;
	private View registerView;
	private ImageView ivLoginArrow, ivRegisterArrow;
	/**
	 * True while the login panel is active; it is set in initValue, showLogin and showRegister,
	 * and read by checkInput, validate, action and the arrow animation.
	 */
	private boolean isLogin;
	private EditText edtLoginPhone;
	private EditText edtLoginPwd;
	private TextView tvForgetPwd;
	private EditText edtRegisterPhone;
	private EditText edtGetCode;
	private Button btnGetCode;
	private EditText edtRegisterPwd;
	private Button btnAction;
	/**
	 * Seconds left before another code may be requested; the countdown thread writes it and the
	 * handler reads it on the main thread, which is why it is volatile.
	 */
	private volatile int count = 0;
	/**
	 * Set in onDestroy so the countdown thread's loop ends once the activity is gone.
	 */
	private volatile boolean exit;
	/**
	 * Set when the SMS request fails, so the countdown thread zeroes count, posts one last update
	 * and stops.
	 */
	private volatile boolean stopCount;
	/**
	 * Redraws the get-code button from count on each message from the countdown thread, so a count
	 * of 42 shows the label with (42); at 0 or below it drops the number and re-enables the
	 * button.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			btnGetCode.setText("再次获取(" + count + ")");
			if (count <= 0) {
				btnGetCode.setText("再次获取");
				btnGetCode.setEnabled(true);
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initView();
		initValue();
		initListener();

	}

	private void initView() {
		tvLogin = (TextView) findViewById(R.id.tv_login);
		loginArea = findViewById(R.id.login_area);
		tvRegister = (TextView) findViewById(R.id.tv_register);
		registerView = findViewById(R.id.register_area);

		ivLoginArrow = (ImageView) findViewById(R.id.iv_login_arrow);
		ivRegisterArrow = (ImageView) findViewById(R.id.iv_register_arrow);

		edtLoginPhone = (EditText) findViewById(R.id.edt_login_phone);
		edtLoginPwd = (EditText) findViewById(R.id.edt_login_pwd);

		edtRegisterPhone = (EditText) findViewById(R.id.edt_register_phone);
		edtGetCode = (EditText) findViewById(R.id.edt_code);
		edtRegisterPwd = (EditText) findViewById(R.id.edt_register_pwd);

		tvForgetPwd = (TextView) findViewById(R.id.tv_forget_pwd);

		btnGetCode = (Button) findViewById(R.id.btn_get_code);
		btnAction = (Button) findViewById(R.id.btn_action);
	}

	private void initValue() {
		isLogin = true;
		tvLogin.setSelected(true);
		btnAction.setEnabled(false);
		tvRegister.setSelected(false);
		// Starts the login arrow flipped 180 degrees, which is the same end state arrowAnimate
		// reaches when the login panel is selected.
		ivLoginArrow.setRotationX(180);
		edtLoginPhone.setText(PreferenceHelper.readString(this, "config",
				"login_user"));
		edtLoginPwd.setText(PreferenceHelper.readString(this, "config",
				"pwd"));
		// When a phone number was remembered, focus moves straight to the password field.
		if (!TextUtils.isEmpty(edtLoginPhone.getText().toString())) {
			edtLoginPwd.requestFocus();
		}
		// Sets the action button's first enabled state from the restored text; the text watchers
		// are attached only later in initListener, so the setText calls above do not trigger
		// checkInput.
		checkInput();
	}

	private void initListener() {
		tvLogin.setOnClickListener(this);
		tvRegister.setOnClickListener(this);
		edtLoginPhone.addTextChangedListener(this);
		edtLoginPwd.addTextChangedListener(this);
		edtRegisterPhone.addTextChangedListener(this);
		edtGetCode.addTextChangedListener(this);
		edtRegisterPwd.addTextChangedListener(this);
		btnGetCode.setOnClickListener(this);
		btnAction.setOnClickListener(this);
		tvForgetPwd.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		exit = true;
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (v == tvLogin) {
			showLogin();
		} else if (v == tvRegister) {
			showRegister();
		} else if (v == btnAction) {
			action();
		} else if (v == btnGetCode) {
			getCode();
		} else if (v == tvForgetPwd) {
			new ForgetPwdDialog(this).show();
		}
	}

	private void showLogin() {
		// The isShown guard makes a tap on the tab that is already active do nothing, so the arrow
		// animation does not replay.
		if (!loginArea.isShown()) {
			isLogin = true;
			tvLogin.setSelected(true);
			tvRegister.setSelected(false);
			arrowAnimate();
			btnAction.setText("登录");
			loginArea.setVisibility(View.VISIBLE);
			registerView.setVisibility(View.GONE);
			// Re-evaluates the button because the two panels require different fields.
			checkInput();
		}
	}

	private void showRegister() {
		if (!registerView.isShown()) {
			isLogin = false;
			tvLogin.setSelected(false);
			tvRegister.setSelected(true);
			arrowAnimate();
			btnAction.setText("注册");
			registerView.setVisibility(View.VISIBLE);
			loginArea.setVisibility(View.GONE);
			checkInput();
		}
	}

	private void arrowAnimate() {
		if (isLogin) {
			ivLoginArrow.setImageResource(R.drawable.arrow_selected);
			ivRegisterArrow.setImageResource(R.drawable.arrow_down);
		} else {
			ivRegisterArrow.setImageResource(R.drawable.arrow_selected);
			ivLoginArrow.setImageResource(R.drawable.arrow_down);
		}

		// Animates a value from 0 to 1, turning the active arrow toward 180 degrees and the other
		// one back toward 0; at a value of 0.5, for example, both arrows sit at 90 degrees.
		AnimatorUtil.doAnim(0, 1, new AnimatorUtil.AnimatorCallback() {

			@Override
			public void onUpdate(float value) {
				if (isLogin) {
					ivLoginArrow.setRotationX(value * 180);
					ivRegisterArrow.setRotationX(180 - value * 180);
				} else {
					ivRegisterArrow.setRotationX(value * 180);
					ivLoginArrow.setRotationX(180 - value * 180);
				}
			}
		});
	}

	/**
	 * Only an 11-character number is sent; an empty number or any other length produces a toast
	 * and no request. The countdown starts before the SMS request returns, so the button is
	 * disabled at once, and a failed request sets stopCount so the thread re-enables it.
	 */
	private void getCode() {
		final String phone = edtRegisterPhone.getText().toString();
		if (TextUtils.isEmpty(phone)) {
			AlertUtil.showToast(this, false, "请输入手机号码");
		} else if (phone.length() == 11) {
			startCount();
			BmobSMS.requestSMSCode(this, phone, "register",
					new RequestSMSCodeListener() {

						@Override
						public void done(Integer smsId, BmobException ex) {
							if (ex == null) {// 验证码发送成功
								AlertUtil.showToast(LoginActivity.this, true,
										"验证码已发送");
							} else {
								AlertUtil.showToast(LoginActivity.this, false,
										"发送失败:" + ex.getMessage());
								stopCount = true;
							}
						}

					});
		} else {
			AlertUtil.showToast(this, false, "手机号码长度不正确");
		}
	}

	@Override
	protected void startSwipe() {
		// Hides the soft keyboard before the swipe gesture begins.
		SystemTool.hideKeyBoard(this, edtLoginPwd);
		super.startSwipe();
	}

	/**
	 * Disables the button and starts a thread that wakes every 100 ms and recomputes count from
	 * wall-clock time since startMillis instead of decrementing it, so uneven sleeps do not add
	 * up. The loop ends when count reaches 0, when stopCount is set or when exit is set.
	 */
	private void startCount() {
		stopCount = false;
		count = 60;
		btnGetCode.setText("再次获取(60)");
		btnGetCode.setEnabled(false);
		new Thread(new Runnable() {
			private long startMillis;

			@Override
			public void run() {
				startMillis = System.currentTimeMillis();
				while (!exit) {
					if (count <= 0) {
						break;
					}
					if (stopCount) {
						count = 0;
						handler.sendEmptyMessage(0);
						break;
					}
					SystemTool.sleep(100);
					long mill = System.currentTimeMillis() - startMillis;
					// Integer division truncates the elapsed time; after 12.3 s, mill/1000 is 12
					// and count becomes 48.
					count = (int) (60 - (mill / 1000));
					handler.sendEmptyMessage(0);
				}
			}
		}).start();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		checkInput();
	}

	/**
	 * Enables the action button only when every field of the active panel is non-empty; phone and
	 * password lengths are checked later by validate.
	 */
	private void checkInput() {
		if (isLogin) {
			String phone = edtLoginPhone.getText().toString();
			String pwd = edtLoginPwd.getText().toString();
			if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(pwd)) {
				btnAction.setEnabled(false);
			} else {
				btnAction.setEnabled(true);
			}
		} else {
			String phone = edtRegisterPhone.getText().toString();
			String code = edtGetCode.getText().toString();
			String pwd = edtRegisterPwd.getText().toString();
			if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code)
					|| TextUtils.isEmpty(pwd)) {
				btnAction.setEnabled(false);
			} else {
				btnAction.setEnabled(true);
			}
		}
	}

	/**
	 * validate shows its own toast and returns false on bad input, so in that case nothing is
	 * sent.
	 */
	private void action() {
		if (validate()) {
			if (isLogin) {
				login();
			} else {
				register();
			}
		}
	}

	private void login() {
		final String phone = edtLoginPhone.getText().toString();
		final String pwd = edtLoginPwd.getText().toString();
		final JProgressDialog dialog = new JProgressDialog(this);
		dialog.setMessage("正在登录...");
		dialog.setCancelable(false);
		dialog.show();
		// The progress dialog cannot be cancelled, so it stays on screen until one of the
		// callbacks dismisses it.
		HttpUtil.login(this, phone, pwd, new SaveListener() {

			@Override
			public void onSuccess() {
				dialog.dismiss();
				AlertUtil.showToast(LoginActivity.this, "登录成功");
				// 保存账号密码
				PreferenceHelper.write(LoginActivity.this, "config",
						"login_user", phone);
				PreferenceHelper.write(LoginActivity.this, "config",
						"pwd", pwd);
				// Closing the activity returns to whichever screen opened it.
				finish();
			}

			@Override
			public void onFailure(int errorCode, String errorMsg) {
				dialog.dismiss();
				String msg = "";
				// Error 101 is shown as a wrong user name or password, and both the typed and the
				// stored password are cleared so the next start does not refill the rejected one.
				// Code 9016 is shown as no network, and any other code gets the bare failure text.
				if (errorCode == 101) {
					msg = "：用户名或密码错误";
					edtLoginPwd.setText("");
					PreferenceHelper.write(LoginActivity.this, "config",
							"pwd", "");
				} else if (errorCode == 9016) {
					msg = "：无网络";
				}
				AnimatorUtil.shakeView(rootView);
				AlertUtil.showToast(LoginActivity.this, false, "登录失败" + msg);
			}
		});
	}

	private void register() {
		final String phone = edtRegisterPhone.getText().toString();
		final String code = edtGetCode.getText().toString();
		final String pwd = edtRegisterPwd.getText().toString();
		final JProgressDialog dialog = new JProgressDialog(this);
		dialog.setMessage("正在注册...");
		dialog.setCancelable(false);
		dialog.show();
		// The SMS code is verified first, and the register call runs only inside that callback
		// when verification succeeds; each failure path dismisses the dialog itself.
		HttpUtil.validateCode(this, phone, code, new VerifySMSCodeListener() {

			@Override
			public void done(BmobException ex) {
				if (ex == null) {
					HttpUtil.register(LoginActivity.this, phone, pwd,
							new SaveListener() {

								@Override
								public void onSuccess() {
									dialog.dismiss();
									AlertUtil.showToast(LoginActivity.this,
											true, "注册成功");
									// After registering, the registration fields are cleared and
									// the phone is copied to the login panel; performClick then
									// switches panels through onClick and showLogin.
									edtRegisterPhone.setText("");
									edtGetCode.setText("");
									edtRegisterPwd.setText("");
									edtLoginPhone.setText(phone);
									edtLoginPwd.setText("");
									tvLogin.performClick();
								}

								@Override
								public void onFailure(int errorCode, String errorMsg) {
									dialog.dismiss();
									AnimatorUtil.shakeView(rootView);
									// Error 202 is reported as the phone already being registered;
									// any other code shows the server's message.
									AlertUtil.showToast(LoginActivity.this,
											false,
											"注册失败:"
													+ (errorCode == 202 ? (phone + "已注册")
															: errorMsg));
								}
							});
				} else {
					dialog.dismiss();
					AnimatorUtil.shakeView(rootView);
					AlertUtil.showToast(LoginActivity.this, false, "验证码错误");
				}
			}
		});
	}

	/**
	 * Requires the active panel's phone to be exactly 11 characters and its password to be 6 to 20
	 * characters inclusive, so a 5-character password fails and a 6-character one passes. Only the
	 * first rule that fails is shown as a toast.
	 */
	private boolean validate() {
		boolean validate = false;
		String phone;
		String pwd;
		if (isLogin) {
			phone = edtLoginPhone.getText().toString();
			pwd = edtLoginPwd.getText().toString();
		} else {
			phone = edtRegisterPhone.getText().toString();
			pwd = edtRegisterPwd.getText().toString();
		}
		if (phone.length() != 11) {
			AlertUtil.showToast(this, false, "手机号码长度不正确");
		} else if (pwd.length() < 6 || pwd.length() > 20) {
			AlertUtil.showToast(this, false, "密码长度在6至20之间");
		} else {
			validate = true;
		}
		return validate;
	}
}
