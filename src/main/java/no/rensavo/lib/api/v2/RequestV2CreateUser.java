/*
 * Creates a user on the web API from a username and sends an empty header map with the call.
 * fromDb yields nothing, so the request only reaches the web. After a successful parse, updateDb
 * appends the returned user to the profile list stored in beatDB.
 */
package no.rensavo.lib.api.v2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import no.rensavo.lib.model.SelfParcel;
import no.rensavo.lib.model.User;
import no.rensavo.lib.utils.Logger;
import no.rensavo.lib.utils.ValidationUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestV2CreateUser extends DataFlowV2Request<User> {

  public static final String TYPE = "RequestV2CreateUser";

  private String username;

  public RequestV2CreateUser(String username) {
    super(TYPE);
    this.username = username;
  }

  @Override
  User fromDb() {
    return null;
  }

  @Override
  void updateDb() {
    // Reads the whole stored list, starting a new one if it is null, appends the new user with no
    // check for an existing entry, and writes the whole list back.
    if (ValidationUtils.present(result.data)) {
      List<User> userList = beatDB.getUsersProfiles();
      if (userList == null) {
        userList = new ArrayList<>();
      }
      userList.add(result.data);

      beatDB.updateUsersProfiles(userList);
    }
  }

  @Override
  void fromWeb() {
    restAPI.api().createUser(requestBodyBuilder.setBody(getRequestBody(username)).build(), new HashMap<>()).enqueue(this);
  }

  public JSONObject getRequestBody(String username) {
    JSONObject req = new JSONObject();
    try {
      // If the username is absent, the body is sent as an empty JSON object.
      if (ValidationUtils.present(username)) {
        req.put("username", username);
      }
    } catch (JSONException e) {
      Logger.e(".v2api         ", e);
    }
    return req;
  }

  @Override
  User parseData(JSONObject json) {
    User user = new User();
    // The parser is given beatDB as well as the JSON.
    user.fromJsonV2(json, beatDB);
    return user;
  }

  @Override
  protected SelfParcel<User> getSelfParcel() {
    return in -> in.readParcelable(User.class.getClassLoader());
  }
}
