/*
 * Renders the whole runtime log as one HTML page in a WebView, rebuilt on each resume. getHtml
 * takes the theme colours from resources, wraps error entries in a span of the error colour, and
 * shows a placeholder line when there are no messages.
 */
package no.rensavo.lib.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.blvibe.R;

import java.util.List;

import no.rensavo.lib.utils.RuntimeLogMessage;
import no.rensavo.lib.utils.RuntimeLogger;

public class RuntimeLogFragmentFullscreen extends Fragment {
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_runtime_log_fullscreen, container, false);
  }

  @Override
  public void onResume() {
    super.onResume();

    String html = getHtml();
    WebView w = getView().findViewById(R.id.webView);
    w.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
  }

  private String getHtml() {
    StringBuilder html = new StringBuilder();
    List<RuntimeLogMessage> msgs = RuntimeLogger.getAllMessages();

    // Masking drops the alpha byte and %06x pads the RGB to six hex digits for CSS; for example
    // 0xFF336699 becomes "336699".
    String fontColor = String.format("%06x", getResources().getColor(R.color.primary_font) & 0x00FFFFFF);
    String backgroundColor = String.format("%06x", getResources().getColor(R.color.main_background) & 0x00FFFFFF);
    String errorColor = String.format("%06x", getResources().getColor(R.color.runtime_log_error_message_font) & 0x00FFFFFF);
    html.append(String.format("<body style='background-color: #%1$s; color: #%2$s; font-size: 7pt'>", backgroundColor, fontColor));
    // An empty log still yields a full body with this placeholder text.
    if (msgs.size() == 0) {
      html.append("No events yet");
    }
    for (RuntimeLogMessage msg : msgs) {
      if (msg.isError) {
        html.append(String.format("<span style='color: #%1$s;'>%2$s</span>", errorColor, msg.messageWithTime()));
      } else {
        html.append(msg.messageWithTime());
      }
      // Two breaks follow every entry, error or not, to leave a blank line between messages.
      html.append("<br/><br/>");
    }
    html.append("</body>");
    return html.toString();
  }
}
