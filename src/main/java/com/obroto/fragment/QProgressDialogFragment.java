/*
 * Shows a modal loading dialog whose message text lives in an observable string. setMessage and
 * onActivityCreated write to that string, and update copies each new value into the dialog's
 * TextView once onCreateDialog has looked the view up. newInstance stores the message in the
 * arguments, and onSaveInstanceState writes the current text under the same "message" key, so a
 * recreated fragment reads saved state first, then the arguments, then a loading string resource.
 * Cancelability decides whether the cancel button is visible; a tap cancels the dialog, which
 * reaches onCancel and the listener from setCancelListener. show and dismiss tolerate being called
 * after state was saved.
 */
package com.obroto.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.obroto.dolly.R;
import com.obroto.view.LoadingView;

import java.util.Observable;
import java.util.Observer;

public class QProgressDialogFragment extends DialogFragment implements Observer {
  /**
   * Only notifies this fragment between onActivityCreated and onDestroy, so text set earlier is
   * not shown and is then overwritten by the bundle or default message.
   */
  private final ObservedString mMessage = new ObservedString();
  private TextView tvMessage;
  private DialogInterface.OnCancelListener mCancelListener;
  private ImageButton btnCancel;
  private LoadingView loadingView;
  /**
   * Remembered so a value set before onCreateDialog can still be applied when loadingView is
   * created.
   */
  private boolean changeAni = true;

  public static QProgressDialogFragment newInstance(String message, boolean cancelable,
      DialogInterface.OnCancelListener cancelationListener) {
    QProgressDialogFragment instance = new QProgressDialogFragment();

    // Before the dialog exists btnCancel is null, so this only stores the flag; onCreateDialog
    // later reads it through isCancelable.
    instance.setCancelable(cancelable);
    instance.setCancelListener(cancelationListener);
    Bundle args = new Bundle();
    args.putString("message", message);
    instance.setArguments(args);
    return instance;
  }

  public void show(FragmentManager manager, String tag) {
    try {
      super.show(manager, tag);
    } catch (IllegalStateException ise) {
      try {
        manager.beginTransaction().commitAllowingStateLoss();
      } catch (IllegalStateException ex) {

      }
    }
  }

  public void dismiss() {
    // Always allows state loss, so dismissing after onSaveInstanceState does not throw.
    super.dismissAllowingStateLoss();
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    mMessage.addObserver(this);

    // Saved state wins over arguments: newInstance("A") followed by setMessage("B") restores "B"
    // after recreation.
    Bundle bundle = savedInstanceState;

    if (bundle == null) {
      bundle = getArguments();
    }
    if (bundle == null) {
      bundle = new Bundle();
    }
    String message = bundle.getString("message");
    if (message == null) {
      message = getString(R.string.pub_fw_state_loading);
    }
    mMessage.setText(message);
  }

  @Override
  public void onDestroy() {
    mMessage.deleteObserver(this);
    super.onDestroy();
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    Dialog dialog = super.onCreateDialog(savedInstanceState);
    dialog.setContentView(R.layout.pub_fw_loading_dialog);
    tvMessage = (TextView) dialog.findViewById(com.rjp.common.R.id.message);
    btnCancel = (ImageButton) dialog.findViewById(R.id.button2);
    loadingView = (LoadingView) dialog.findViewById(R.id.pub_fw_dialog_loading_view);
    loadingView.setChangeAni(changeAni);
    // The click listener is attached only when cancelable; a non-cancelable dialog keeps an
    // invisible button that still takes layout space.
    if (isCancelable()) {
      btnCancel.setVisibility(View.VISIBLE);
      btnCancel.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          if (getDialog() != null) {
            getDialog().cancel();
          }
        }
      });
    } else {
      btnCancel.setVisibility(View.INVISIBLE);
    }

    return dialog;
  }

  /**
   * After onCreateDialog this also toggles the button's visibility and listener; before it only
   * sets the flag.
   */
  public void setCancelable(boolean cancelable) {
    super.setCancelable(cancelable);
    if (btnCancel != null) {
      if (cancelable) {
        btnCancel.setVisibility(View.VISIBLE);
        btnCancel.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            if (getDialog() != null) {
              getDialog().cancel();
            }
          }
        });
      } else {
        btnCancel.setVisibility(View.INVISIBLE);
      }
    }
  }

  public void onCancel(DialogInterface dialog) {
    DialogInterface.OnCancelListener listener = getCancelListener();
    if (listener != null) {
      listener.onCancel(dialog);
    }
  }

  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putString("message", mMessage.toString());
  }

  public void setMessage(CharSequence message) {
    mMessage.setText(message);
  }

  /**
   * @param changeAni 是否显示效果变换
   */
  public void setChangeAni(boolean changeAni) {
    this.changeAni = changeAni;
    if (loadingView != null) {
      loadingView.setChangeAni(changeAni);
    }
  }

  public int getTheme() {
    return R.style.pub_fw_Theme_Dialog_Router;
  }

  public DialogInterface.OnCancelListener getCancelListener() {
    return mCancelListener;
  }

  public void setCancelListener(DialogInterface.OnCancelListener cancelListener) {
    mCancelListener = cancelListener;
  }

  public void update(Observable observable, Object data) {
    if (tvMessage != null) {
      // data is the CharSequence that setText passed to notifyObservers.
      tvMessage.setText((CharSequence) data);
    }
  }

  /**
   * CharSequence methods delegate to the wrapped text, and equality and hash depend only on that
   * text.
   */
  private static class ObservedString extends Observable implements CharSequence {

    private CharSequence text;

    public CharSequence subSequence(int start, int end) {
      return getText().subSequence(start, end);
    }

    public int length() {
      return getText().length();
    }

    public char charAt(int index) {
      return getText().charAt(index);
    }

    CharSequence getText() {
      return this.text;
    }

    void setText(CharSequence text) {
      this.text = text;
      // Without setChanged, notifyObservers would skip the observers.
      setChanged();
      notifyObservers(text);
    }

    @Override
    public int hashCode() {
      int prime = 31;
      int result = 1;
      // A null text gives 31 * 1 + 0 = 31.
      result = prime * result + (text == null ? 0 : text.hashCode());
      return result;
    }

    @Override
    public boolean equals(Object obj) {
      if (this == obj) {
        return true;
      }

      if (obj == null) {
        return false;
      }

      if (getClass() != obj.getClass()) {
        return false;
      }

      ObservedString other = (ObservedString) obj;
      if (text == null) {
        if (other.text != null) {
          return false;
        }
      } else if (!text.equals(other.text)) {
        return false;
      }

      return true;
    }

    public String toString() {
      return text.toString();
    }
  }
}
