/*
 * Builds the app's server calls as ready-to-run request objects, one factory method per endpoint,
 * all sharing a base URL made of the server address in the preferences plus "/services". Each
 * factory packs its arguments into a name-to-value map through buildMap, which turns scalars into
 * strings and drops nulls. It then pairs that map with an HTTP method, a path that may hold {name}
 * placeholders matching map keys, and the response class. The base URL is recomputed when a server
 * preference key changes or a ServerAddressChangedEvent arrives on the bus, and each factory reads
 * it only at build time. Requests are returned without being run; executing them is up to the
 * caller.
 */
package com.velvavex.android.server;

import android.content.SharedPreferences;

import com.calretra.robospice.DrSpringAndroidSpiceRequest;
import com.calretra.util.GsonUtil;
import com.google.common.base.Objects;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.velvavex.android.bus.ServerAddressChangedEvent;
import com.velvavex.android.core.Constants;
import com.velvavex.android.core.Prefs_;
import com.velvavex.android.server.dto.AnyBrandsResponse;
import com.velvavex.android.server.dto.AnyCategoriesResponse;
import com.velvavex.android.server.dto.AnyFeaturedProductsResponse;
import com.velvavex.android.server.dto.AnyFollowersResponse;
import com.velvavex.android.server.dto.AnyFollowingResponse;
import com.velvavex.android.server.dto.AnyIdResponse;
import com.velvavex.android.server.dto.AnyLookResponse;
import com.velvavex.android.server.dto.AnyPeopleResponse;
import com.velvavex.android.server.dto.AnyPerksResponse;
import com.velvavex.android.server.dto.AnyProductIdResponse;
import com.velvavex.android.server.dto.AnyProductsResponse;
import com.velvavex.android.server.dto.AnyProfileResponse;
import com.velvavex.android.server.dto.AnyReviewsResponse;
import com.velvavex.android.server.dto.AnyStatusResponse;
import com.velvavex.android.server.dto.AnyTipsResponse;
import com.velvavex.android.server.dto.CommentsResponse;
import com.velvavex.android.server.dto.PerkHtmlResponse;
import com.velvavex.android.server.dto.PoiResponse;
import com.velvavex.android.server.dto.PostCommentResponse;
import com.velvavex.android.server.dto.PostLoginResponse;
import com.velvavex.android.server.dto.PostRegisterResponse;
import com.velvavex.android.server.dto.RedeemPerkHtmlResponse;
import com.velvavex.android.server.dto.SponsoredProductsResponse;
import com.velvavex.android.server.dto.VoidResponse;
import com.velvavex.android.server.model.Look;
import com.velvavex.android.util.PrefsExtension;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.eclipse.xtend2.lib.StringConcatenation;
import org.eclipse.xtext.xbase.lib.CollectionLiterals;
import org.eclipse.xtext.xbase.lib.Conversions;
import org.eclipse.xtext.xbase.lib.IterableExtensions;
import org.eclipse.xtext.xbase.lib.Procedures;
import org.springframework.http.HttpMethod;

import roboguice.util.Ln;

/**
 * One shared instance per injector, so the preference listener and bus subscription set up in the
 * constructor exist once for it, and baseUrl is a single value seen by every caller of the factory
 * methods.
 */
@SuppressWarnings("all")
@Singleton
public class Requests {
  /**
   * Sent as client_id by many endpoints; login and product take their client id as an argument
   * instead, and several endpoints send no client id at all.
   */
  private static final String CLIENT_ID = "YOUR_CLIENT_ID";

  /**
   * Source of the server address, and also of the SharedPreferences the constructor listens on.
   */
  private final Prefs_ prefs;

  /**
   * Base of every endpoint URL, for example "X/services" when the stored server URL is "X". Each
   * factory method reads it at the moment it builds a request, so a request keeps the URL that was
   * current when it was created.
   */
  private String baseUrl;

  private SharedPreferences.OnSharedPreferenceChangeListener serverPrefsListener;

  /**
   * baseUrl is computed before construction returns, so factory methods always have a base to
   * append to. The bus registration comes last and routes ServerAddressChangedEvent to
   * onServerAddressChanged.
   */
  @Inject
  public Requests(final Prefs_ prefs, final Bus bus) {
    // Assigned before setBaseUrl, which reads this field.
    this.prefs = prefs;
    this.setBaseUrl();
    // Any change to one of the server preference keys rebuilds baseUrl, so requests created
    // afterwards use the new address while ones already built keep the old URL. The preferences
    // hold their listeners weakly, so this one is kept in a field.
    this.prefs.getSharedPreferences().registerOnSharedPreferenceChangeListener(this.serverPrefsListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
      // Receives the key that changed; keys outside the server set are ignored, so unrelated
      // preference writes leave baseUrl alone.
      public void onSharedPreferenceChanged(final SharedPreferences sharedPreferences, final String key) {
        boolean _contains = Constants.SERVER_PREF_KEYS.contains(key);
        if (_contains) {
          Requests.this.setBaseUrl();
        }
      }
    });
    // From here on, a posted ServerAddressChangedEvent calls onServerAddressChanged on this
    // instance.
    bus.register(this);
  }

  /**
   * Second route to a refresh besides the preference listener. If both fire for one change,
   * setBaseUrl just recomputes the same string twice.
   */
  @Subscribe
  public int onServerAddressChanged(final ServerAddressChangedEvent event) {
    return this.setBaseUrl();
  }

  /**
   * Rebuilds baseUrl from the current server URL and logs it. A stored server URL "X" gives
   * baseUrl "X/services" and a login URL of "X/services/login.json". The int it returns is
   * whatever Ln.d returns, not a status of the change.
   */
  public int setBaseUrl() {
    int _xblockexpression = 0;
    {
      StringConcatenation _builder = new StringConcatenation();
      String _serverUrl = PrefsExtension.serverUrl(this.prefs);
      _builder.append(_serverUrl, "");
      _builder.append("/services");
      // Assigned before the log message is built so the message shows the new value.
      this.baseUrl = _builder.toString();
      StringConcatenation _builder_1 = new StringConcatenation();
      _builder_1.append("Changed server address to ");
      _builder_1.append(this.baseUrl, "");
      _xblockexpression = Ln.d(_builder_1);
    }
    return _xblockexpression;
  }

  /**
   * POST ${baseUrl}/login.json
   */
  public DrSpringAndroidSpiceRequest<PostLoginResponse> login(final String email, final String password, final String firstName, final String lastName, final String picUrl, final String provider, final String uid, final String responseType, final String clientId) {
    // Any argument passed as null is left out of the map by buildMap, so a call with null provider
    // and uid sends neither key. The client id here comes from the caller, not from CLIENT_ID.
    HashMap<String, Object> _buildMap = Requests.buildMap("email", email, "password", password, "first_name", firstName, "last_name", lastName, "pic_url", picUrl, "provider", provider, "uid", uid, "response_type", responseType, "client_id", clientId);
    DrSpringAndroidSpiceRequest<PostLoginResponse> _drSpringAndroidSpiceRequest = new DrSpringAndroidSpiceRequest<PostLoginResponse>(HttpMethod.POST, this.baseUrl+"/login.json", PostLoginResponse.class, _buildMap);
    return _drSpringAndroidSpiceRequest;
  }

  /**
   * POST /register.json
   */
  public DrSpringAndroidSpiceRequest<PostRegisterResponse> register(final String email, final String password, final String firstName, final String lastName, final String birthday) {
    // birthday goes out under the key "birthdate"; null fields are omitted as in login.
    HashMap<String, Object> _buildMap = Requests.buildMap("email", email, "password", password, "first_name", firstName, "last_name", lastName, "birthdate", birthday);
    DrSpringAndroidSpiceRequest<PostRegisterResponse> _drSpringAndroidSpiceRequest = new DrSpringAndroidSpiceRequest<PostRegisterResponse>(HttpMethod.POST, this.baseUrl+"/register.json", PostRegisterResponse.class, _buildMap);
    return _drSpringAndroidSpiceRequest;
  }

  /**
   * POST ${baseUrl}/{user_id}/picture/
   */
  public DrSpringAndroidSpiceRequest<AnyStatusResponse> picture(final String data, final long userId, final String accessToken) {
    // userId is sent under both "user_id", the name of the path placeholder, and "uid"; buildMap
    // turns the long into its decimal string, so 42 becomes "42".
    HashMap<String, Object> _buildMap = Requests.buildMap("data", data, "user_id", userId, "uid", userId, "access_token", accessToken);
    DrSpringAndroidSpiceRequest<AnyStatusResponse> _drSpringAndroidSpiceRequest = new DrSpringAndroidSpiceRequest<AnyStatusResponse>(HttpMethod.POST, this.baseUrl+"/{user_id}/picture/", AnyStatusResponse.class, _buildMap);
    return _drSpringAndroidSpiceRequest;
  }

  /**
   * GET ${baseUrl}/products/categories.json
   */
  public DrSpringAndroidSpiceRequest<AnyCategoriesResponse> categories(final String accessToken) {
    // Both values are Strings, so buildMap keeps them unchanged; a null accessToken is simply
    // omitted.
    HashMap<String, Object> _buildMap = Requests.buildMap("access_token", accessToken, "client_id", CLIENT_ID);
    DrSpringAndroidSpiceRequest<AnyCategoriesResponse> _drSpringAndroidSpiceRequest = new DrSpringAndroidSpiceRequest<AnyCategoriesResponse>(HttpMethod.GET, this.baseUrl+"/products/categories.json", AnyCategoriesResponse.class, _buildMap);
    return _drSpringAndroidSpiceRequest;
  }

  /**
   * GET ${baseUrl}/products/popular/categories.json
   */
  public DrSpringAndroidSpiceRequest<AnyCategoriesResponse> popularCategories(final String accessToken) {
    // Same parameters as categories; only the path differs.
    HashMap<String, Object> _buildMap = Requests.buildMap("access_token", accessToken, "client_id", CLIENT_ID);
    DrSpringAndroidSpiceRequest<AnyCategoriesResponse> _drSpringAndroidSpiceRequest = new DrSpringAndroidSpiceRequest<AnyCategoriesResponse>(HttpMethod.GET, this.baseUrl+"/products/popular/categories.json", AnyCategoriesResponse.class, _buildMap);
    return _drSpringAndroidSpiceRequest;
  }

  /**
   * GET ${baseUrl}/products/popular.json
   */
  public DrSpringAndroidSpiceRequest<AnyProductsResponse> popularProducts(final Long catId, final Integer count, final String accessToken) {
    // catId and count are boxed, so callers may pass null to leave either key out; non-null ones
    // become strings, so count 20 is sent as "20".
    HashMap<String, Object> _buildMap = Requests.buildMap("cat", catId, "count", count, "access_token", accessToken, "client_id", CLIENT_ID);
    DrSpringAndroidSpiceRequest<AnyProductsResponse> _drSpringAndroidSpiceRequest = new DrSpringAndroidSpiceRequest<AnyProductsResponse>(HttpMethod.GET, this.baseUrl+"/products/popular.json", AnyProductsResponse.class, _buildMap);
    return _drSpringAndroidSpiceRequest;
  }

  /**
   * GET ${baseUrl}/products/{pid}.json
   */
  public DrSpringAndroidSpiceRequest<AnyProductIdResponse> product(final String pid, final String accessToken, final String clientId) {
    // pid is sent twice, as "pid" to match the {pid} placeholder and as "p".
    HashMap<String, Object> _buildMap = Requests.buildMap("pid", pid, "p", pid, "access_token", accessToken, "client_id", clientId);
    DrSpringAndroidSpiceRequest<AnyProductIdResponse> _drSpringAndroidSpiceRequest = new DrSpringAndroidSpiceRequest<AnyProductIdResponse>(HttpMethod.GET, this.baseUrl+"/products/{pid}.json", AnyProductIdResponse.class, _buildMap);
    return _drSpringAndroidSpiceRequest;
  }

  /**
   * GET ${baseUrl}/products/categories/{cid}/products.json
   */
  public DrSpringAndroidSpiceRequest<AnyProductsResponse> categoryProducts(final long cid, final String accessToken) {
    // cid matches the {cid} placeholder; as a long it is stringified, so 7 becomes "7".
    HashMap<String, Object> _buildMap = Requests.buildMap("cid", cid, "access_token", accessToken, "client_id", CLIENT_ID);
    DrSpringAndroidSpiceRequest<AnyProductsResponse> _drSpringAndroidSpiceRequest = new DrSpringAndroidSpiceRequest<AnyProductsResponse>(HttpMethod.GET, this.baseUrl+"/products/categories/{cid}/products.json", AnyProductsResponse.class, _buildMap);
    return _drSpringAndroidSpiceRequest;
  }

  /**
   * GET ${baseUrl}/products/categories/{cid}/sponsored_products
   */
  public DrSpringAndroidSpiceRequest<SponsoredProductsResponse> sponsoredProducts(final long cid) {
    // No access token goes into this map, only cid and the client id.
    HashMap<String, Object> _buildMap = Requests.buildMap("cid", cid, "client_id", CLIENT_ID);
    DrSpringAndroidSpiceRequest<SponsoredProductsResponse> _drSpringAndroidSpiceRequest = new DrSpringAndroidSpiceRequest<SponsoredProductsResponse>(HttpMethod.GET, this.baseUrl+"/products/categories/{cid}/sponsored_products", SponsoredProductsResponse.class, _buildMap);
    return _drSpringAndroidSpiceRequest;
  }

  /**
   * POST ${baseUrl}/products
   */
  public DrSpringAndroidSpiceRequest<AnyProductsResponse> searchedProducts(final String q, final String brand, final String sort, final String accessToken) {
    // A null or empty brand is mapped to null, which buildMap then drops, so no brand key is sent
    // instead of an empty one. q and sort get no such check and are sent even when empty.
    HashMap<String, Object> _buildMap = Requests.buildMap("q", q, "brand", ((Objects.equal(brand, null) || brand.isEmpty()) ? null : brand), "sort", sort, "access_token", accessToken, "client_id", CLIENT_ID);
    DrSpringAndroidSpiceRequest<AnyProductsResponse> _drSpringAndroidSpiceRequest = new DrSpringAndroidSpiceRequest<AnyProductsResponse>(HttpMethod.POST, this.baseUrl+"/products", AnyProductsResponse.class, _buildMap);
    return _drSpringAndroidSpiceRequest;
  }

  /**
   * GET ${baseUrl}/{brand_id}/featured_products
   */
  public DrSpringAndroidSpiceRequest<AnyFeaturedProductsResponse> brandFeaturedProducts(final long brandId, final String accessToken) {
    // brand_id matches the {brand_id} placeholder and travels with the token; no client id is
    // added.
    HashMap<String, Object> _buildMap = Requests.buildMap("brand_id", brandId, "access_token", accessToken);
    DrSpringAndroidSpiceRequest<AnyFeaturedProductsResponse> _drSpringAndroidSpiceRequest = new DrSpringAndroidSpiceRequest<AnyFeaturedProductsResponse>(HttpMethod.GET, this.baseUrl+"/{brand_id}/featured_products", AnyFeaturedProductsResponse.class, _buildMap);
    return _drSpringAndroidSpiceRequest;
  }

  /**
   * GET ${baseUrl}/{brand_id}/product_tips
   */
  public DrSpringAndroidSpiceRequest<AnyTipsResponse> tips(final long brandId, final String accessToken) {
    // Same map shape as brandFeaturedProducts, aimed at the tips path.
    HashMap<String, Object> _buildMap = Requests.buildMap("brand_id", brandId, "access_token", accessToken);
    DrSpringAndroidSpiceRequest<AnyTipsResponse> _drSpringAndroidSpiceRequest = new DrSpringAndroidSpiceRequest<AnyTipsResponse>(HttpMethod.GET, this.baseUrl+"/{brand_id}/product_tips", AnyTipsResponse.class, _buildMap);
    return _drSpringAndroidSpiceRequest;
  }

  /**
   * GET ${baseUrl}/feed_item/{feed_item_id}/comments.json
   */
  public DrSpringAndroidSpiceRequest<CommentsResponse> feedComments(final long feedItemId, final String accessToken) {
    // feed_item_id is the key named by the {feed_item_id} placeholder.
    HashMap<String, Object> _buildMap = Requests.buildMap("feed_item_id", feedItemId, "access_token", accessToken, "client_id", CLIENT_ID);
    DrSpringAndroidSpiceRequest<CommentsResponse> _drSpringAndroidSpiceRequest = new DrSpringAndroidSpiceRequest<CommentsResponse>(HttpMethod.GET, this.baseUrl+"/feed_item/{feed_item_id}/comments.json", CommentsResponse.class, _buildMap);
    return _drSpringAndroidSpiceRequest;
  }

  /**
   * POST ${baseUrl}/feed_item/{feed_item_id}/comments/create.json
   */
  public DrSpringAndroidSpiceRequest<PostCommentResponse> postFeedComment(final long feedItemId, final String comment, final String accessToken) {
    // The comment text sits in the map beside the ids; a null comment is dropped rather than sent.
    HashMap<String, Object> _buildMap = Requests.buildMap("feed_item_id", feedItemId, "comment", comment, "access_token", accessToken, "client_id", CLIENT_ID);
    DrSpringAndroidSpiceRequest<PostCommentResponse> _drSpringAndroidSpiceRequest = new DrSpringAndroidSpiceRequest<PostCommentResponse>(HttpMethod.POST, this.baseUrl+"/feed_item/{feed_item_id}/comments/create.json", PostCommentResponse.class, _buildMap);
    return _drSpringAndroidSpiceRequest;
  }

  /**
   * GET ${baseUrl}/feed_item/delete_comment/{comment_id}
   */
  public DrSpringAndroidSpiceRequest<VoidResponse> deleteFeedComment(final long commentId, final String accessToken) {
    // Uses GET for the deletion, with comment_id matching the path placeholder.
    HashMap<String, Object> _buildMap = Requests.buildMap("comment_id", commentId, "access_token", accessToken);
    DrSpringAndroidSpiceRequest<VoidResponse> _drSpringAndroidSpiceRequest = new DrSpringAndroidSpiceRequest<VoidResponse>(HttpMethod.GET, this.baseUrl+"/feed_item/delete_comment/{comment_id}", VoidResponse.class, _buildMap);
    return _drSpringAndroidSpiceRequest;
  }

  /**
   * POST ${baseUrl}/products/{pid}/alternatives/create
   */
  public DrSpringAndroidSpiceRequest<VoidResponse> addAlternative(final long productId, final long alternativeId, final String accessToken) {
    // The keys here are "pid" and "aid", while deleteAlternative uses "product_id" and
    // "alternative_id"; each set matches its own path placeholders, so key and placeholder names
    // must change together when either is edited.
    HashMap<String, Object> _buildMap = Requests.buildMap("pid", productId, "aid", alternativeId, "access_token", accessToken);
    DrSpringAndroidSpiceRequest<VoidResponse> _drSpringAndroidSpiceRequest = new DrSpringAndroidSpiceRequest<VoidResponse>(HttpMethod.POST, this.baseUrl+"/products/{pid}/alternatives/create", VoidResponse.class, _buildMap);
    return _drSpringAndroidSpiceRequest;
  }

  /**
   * DELETE ${baseUrl}/products/{product_id}/alternatives/{alternative_id}
   */
  public DrSpringAndroidSpiceRequest<VoidResponse> deleteAlternative(final long productId, final long alternativeId, final String accessToken) {
    HashMap<String, Object> _buildMap = Requests.buildMap("product_id", productId, "alternative_id", alternativeId, "access_token", accessToken);
    DrSpringAndroidSpiceRequest<VoidResponse> _drSpringAndroidSpiceRequest = new DrSpringAndroidSpiceRequest<VoidResponse>(HttpMethod.DELETE, this.baseUrl+"/products/{product_id}/alternatives/{alternative_id}", VoidResponse.class, _buildMap);
    return _drSpringAndroidSpiceRequest;
  }

  /**
   * POST ${baseUrl}/looks/new_photo
   */
  public DrSpringAndroidSpiceRequest<AnyIdResponse> postNewPhoto(final String dataBase64, final String accessToken) {
    // dataBase64 is a String, so buildMap keeps it unchanged under "data".
    HashMap<String, Object> _buildMap = Requests.buildMap("data", dataBase64, "access_token", accessToken, "client_id", CLIENT_ID);
    DrSpringAndroidSpiceRequest<AnyIdResponse> _drSpringAndroidSpiceRequest = new DrSpringAndroidSpiceRequest<AnyIdResponse>(HttpMethod.POST, this.baseUrl+"/looks/new_photo", AnyIdResponse.class, _buildMap);
    return _drSpringAndroidSpiceRequest;
  }

  /**
   * POST ${baseUrl}/looks/create
   */
  public DrSpringAndroidSpiceRequest<AnyIdResponse> postNewLook(final Look look, final String accessToken) {
    DrSpringAndroidSpiceRequest<AnyIdResponse> _xblockexpression = null;
    {
      // A new Gson with default settings is built on each call, so the Look is serialized with
      // Gson defaults, which leave out null fields.
      final Gson gson = new GsonBuilder().create();
      final JsonElement lookJsonTree = gson.toJsonTree(look);
      // The JSON tree is passed through GsonUtil.convertToJre before it enters the map. If the
      // result is a Map or List, buildMap keeps it as a nested structure; otherwise it is stored
      // as its toString form.
      final Object lookMap = GsonUtil.convertToJre(lookJsonTree);
      HashMap<String, Object> _buildMap = Requests.buildMap("look", lookMap, "access_token", accessToken, "client_id", CLIENT_ID);
      DrSpringAndroidSpiceRequest<AnyIdResponse> _drSpringAndroidSpiceRequest = new DrSpringAndroidSpiceRequest<AnyIdResponse>(HttpMethod.POST, this.baseUrl+"/looks/create", AnyIdResponse.class, _buildMap);
      _xblockexpression = _drSpringAndroidSpiceRequest;
    }
    return _xblockexpression;
  }

  /**
   * POST ${baseUrl}/looks/{id}/update
   */
  public DrSpringAndroidSpiceRequest<AnyIdResponse> updateLook(final Look look, final String accessToken) {
    DrSpringAndroidSpiceRequest<AnyIdResponse> _xblockexpression = null;
    {
      // Same serialization as postNewLook, so both calls send the look in the same shape.
      final Gson gson = new GsonBuilder().create();
      final JsonElement lookJsonTree = gson.toJsonTree(look);
      final Object lookMap = GsonUtil.convertToJre(lookJsonTree);
      // look.id is added under "id" to match the {id} placeholder; if it is null, buildMap drops
      // it and the path has no matching key in the map.
      HashMap<String, Object> _buildMap = Requests.buildMap("id", look.id, "look", lookMap, "access_token", accessToken, "client_id", CLIENT_ID);
      DrSpringAndroidSpiceRequest<AnyIdResponse> _drSpringAndroidSpiceRequest = new DrSpringAndroidSpiceRequest<AnyIdResponse>(HttpMethod.POST, this.baseUrl+"/looks/{id}/update", AnyIdResponse.class, _buildMap);
      _xblockexpression = _drSpringAndroidSpiceRequest;
    }
    return _xblockexpression;
  }

  /**
   * GET ${baseUrl}/looks/{look_id}.json
   */
  public DrSpringAndroidSpiceRequest<AnyLookResponse> look(final long lookId, final double latitude, final double longitude, final String accessToken) {
    // The coordinates are doubles and reach the map as strings, so 40.5 becomes "40.5". Argument
    // order here is free because the result is a HashMap.
    HashMap<String, Object> _buildMap = Requests.buildMap("look_id", lookId, "access_token", accessToken, "latitude", latitude, "longitude", longitude, "client_id", CLIENT_ID);
    DrSpringAndroidSpiceRequest<AnyLookResponse> _drSpringAndroidSpiceRequest = new DrSpringAndroidSpiceRequest<AnyLookResponse>(HttpMethod.GET, this.baseUrl+"/looks/{look_id}.json", AnyLookResponse.class, _buildMap);
    return _drSpringAndroidSpiceRequest;
  }

  /**
   * GET ${baseUrl}/looks/{look_id}/perks
   */
  public DrSpringAndroidSpiceRequest<AnyPerksResponse> lookPerks(final long lookId, final double latitude, final double longitude, final String accessToken) {
    // Same parameters as look, aimed at the perks path.
    HashMap<String, Object> _buildMap = Requests.buildMap("look_id", lookId, "access_token", accessToken, "latitude", latitude, "longitude", longitude, "client_id", CLIENT_ID);
    DrSpringAndroidSpiceRequest<AnyPerksResponse> _drSpringAndroidSpiceRequest = new DrSpringAndroidSpiceRequest<AnyPerksResponse>(HttpMethod.GET, this.baseUrl+"/looks/{look_id}/perks", AnyPerksResponse.class, _buildMap);
    return _drSpringAndroidSpiceRequest;
  }

  /**
   * DELETE ${baseUrl}/looks/{look_id}.json
   */
  public DrSpringAndroidSpiceRequest<AnyStatusResponse> deleteLook(final long lookId, final String accessToken) {
    // DELETE on the same path template that look reads with GET.
    HashMap<String, Object> _buildMap = Requests.buildMap("look_id", lookId, "access_token", accessToken, "client_id", CLIENT_ID);
    DrSpringAndroidSpiceRequest<AnyStatusResponse> _drSpringAndroidSpiceRequest = new DrSpringAndroidSpiceRequest<AnyStatusResponse>(HttpMethod.DELETE, this.baseUrl+"/looks/{look_id}.json", AnyStatusResponse.class, _buildMap);
    return _drSpringAndroidSpiceRequest;
  }

  /**
   * POST ${baseUrl}/people/by-facebook.json
   */
  public DrSpringAndroidSpiceRequest<AnyPeopleResponse> postFacebookIds(final List<String> ids, final String accessToken) {
    // The ids list is stored as a List, not flattened into a string, because buildMap passes List
    // values through untouched.
    HashMap<String, Object> _buildMap = Requests.buildMap("ids", ids, "client_id", CLIENT_ID);
    DrSpringAndroidSpiceRequest<AnyPeopleResponse> _drSpringAndroidSpiceRequest = new DrSpringAndroidSpiceRequest<AnyPeopleResponse>(HttpMethod.POST, this.baseUrl+"/people/by-facebook.json", AnyPeopleResponse.class, _buildMap);
    return _drSpringAndroidSpiceRequest;
  }

  /**
   * GET ${baseUrl}/{user_id}.json
   */
  public DrSpringAndroidSpiceRequest<AnyProfileResponse> profile(final long userId, final String accessToken) {
    // no_reviews is sent on every call; the Boolean reaches buildMap and becomes "true".
    HashMap<String, Object> _buildMap = Requests.buildMap("user_id", userId, "access_token", accessToken, "client_id", CLIENT_ID, "no_reviews", Boolean.valueOf(true));
    DrSpringAndroidSpiceRequest<AnyProfileResponse> _drSpringAndroidSpiceRequest = new DrSpringAndroidSpiceRequest<AnyProfileResponse>(HttpMethod.GET, this.baseUrl+"/{user_id}.json", AnyProfileResponse.class, _buildMap);
    return _drSpringAndroidSpiceRequest;
  }

  /**
   * GET ${baseUrl}/perks/list/{user_id}.json
   */
  public DrSpringAndroidSpiceRequest<AnyPerksResponse> perks(final long userId, final String type, final String accessToken) {
    // type is a String and is omitted when null.
    HashMap<String, Object> _buildMap = Requests.buildMap("user_id", userId, "type", type, "access_token", accessToken, "client_id", CLIENT_ID);
    DrSpringAndroidSpiceRequest<AnyPerksResponse> _drSpringAndroidSpiceRequest = new DrSpringAndroidSpiceRequest<AnyPerksResponse>(HttpMethod.GET, this.baseUrl+"/perks/list/{user_id}.json", AnyPerksResponse.class, _buildMap);
    return _drSpringAndroidSpiceRequest;
  }

  /**
   * GET ${baseUrl}/perks/{perk_id}.json
   */
  public DrSpringAndroidSpiceRequest<PerkHtmlResponse> perkHtml(final long perkId, final String accessToken) {
    // perk_id is the key named by the {perk_id} placeholder.
    HashMap<String, Object> _buildMap = Requests.buildMap("perk_id", perkId, "access_token", accessToken, "client_id", CLIENT_ID);
    DrSpringAndroidSpiceRequest<PerkHtmlResponse> _drSpringAndroidSpiceRequest = new DrSpringAndroidSpiceRequest<PerkHtmlResponse>(HttpMethod.GET, this.baseUrl+"/perks/{perk_id}.json", PerkHtmlResponse.class, _buildMap);
    return _drSpringAndroidSpiceRequest;
  }

  /**
   * POST ${baseUrl}/perks/{perk_id}/save
   */
  public DrSpringAndroidSpiceRequest<VoidResponse> savePerk(final long perkId, final String accessToken) {
    // Same map as perkHtml, sent with POST to the save path.
    HashMap<String, Object> _buildMap = Requests.buildMap("perk_id", perkId, "access_token", accessToken, "client_id", CLIENT_ID);
    DrSpringAndroidSpiceRequest<VoidResponse> _drSpringAndroidSpiceRequest = new DrSpringAndroidSpiceRequest<VoidResponse>(HttpMethod.POST, this.baseUrl+"/perks/{perk_id}/save", VoidResponse.class, _buildMap);
    return _drSpringAndroidSpiceRequest;
  }

  /**
   * POST ${baseUrl}/perks/{perk_id}/redeem/{user_id}
   */
  public DrSpringAndroidSpiceRequest<RedeemPerkHtmlResponse> redeemPerk(final long perkId, final long userId, final String accessToken) {
    // Both ids match path placeholders and share the map with the token and client id.
    HashMap<String, Object> _buildMap = Requests.buildMap("perk_id", perkId, "user_id", userId, "access_token", accessToken, "client_id", CLIENT_ID);
    DrSpringAndroidSpiceRequest<RedeemPerkHtmlResponse> _drSpringAndroidSpiceRequest = new DrSpringAndroidSpiceRequest<RedeemPerkHtmlResponse>(HttpMethod.POST, this.baseUrl+"/perks/{perk_id}/redeem/{user_id}", RedeemPerkHtmlResponse.class, _buildMap);
    return _drSpringAndroidSpiceRequest;
  }

  /**
   * POST ${baseUrl}/perks/{perk_id}/redeem/{user_id}/finish/
   */
  public DrSpringAndroidSpiceRequest<RedeemPerkHtmlResponse> finishRedeemPerk(final long perkId, final long userId, final String accessToken) {
    // Identical map to redeemPerk; only the trailing "finish/" in the path tells the two calls
    // apart.
    HashMap<String, Object> _buildMap = Requests.buildMap("perk_id", perkId, "user_id", userId, "access_token", accessToken, "client_id", CLIENT_ID);
    DrSpringAndroidSpiceRequest<RedeemPerkHtmlResponse> _drSpringAndroidSpiceRequest = new DrSpringAndroidSpiceRequest<RedeemPerkHtmlResponse>(HttpMethod.POST, this.baseUrl+"/perks/{perk_id}/redeem/{user_id}/finish/", RedeemPerkHtmlResponse.class, _buildMap);
    return _drSpringAndroidSpiceRequest;
  }

  /**
   * GET ${baseUrl}/perks/online
   */
  public DrSpringAndroidSpiceRequest<AnyPerksResponse> onlinePerks() {
    // With no arguments buildMap returns an empty map, so the request carries only method, URL and
    // response type.
    HashMap<String, Object> _buildMap = Requests.buildMap();
    DrSpringAndroidSpiceRequest<AnyPerksResponse> _drSpringAndroidSpiceRequest = new DrSpringAndroidSpiceRequest<AnyPerksResponse>(HttpMethod.GET, this.baseUrl+"/perks/online", AnyPerksResponse.class, _buildMap);
    return _drSpringAndroidSpiceRequest;
  }

  /**
   * GET ${baseUrl}/{user_id}/product_reviews.json
   */
  public DrSpringAndroidSpiceRequest<AnyReviewsResponse> userReviews(final long userId, final String accessToken) {
    // user_id is the key named by the {user_id} placeholder; the token and client id ride along.
    HashMap<String, Object> _buildMap = Requests.buildMap("user_id", userId, "access_token", accessToken, "client_id", CLIENT_ID);
    DrSpringAndroidSpiceRequest<AnyReviewsResponse> _drSpringAndroidSpiceRequest = new DrSpringAndroidSpiceRequest<AnyReviewsResponse>(HttpMethod.GET, this.baseUrl+"/{user_id}/product_reviews.json", AnyReviewsResponse.class, _buildMap);
    return _drSpringAndroidSpiceRequest;
  }

  /**
   * GET ${baseUrl}/{user_id}/followers.json
   */
  public DrSpringAndroidSpiceRequest<AnyFollowersResponse> followers(final long userId) {
    // Only user_id is sent; no token or client id.
    HashMap<String, Object> _buildMap = Requests.buildMap("user_id", userId);
    DrSpringAndroidSpiceRequest<AnyFollowersResponse> _drSpringAndroidSpiceRequest = new DrSpringAndroidSpiceRequest<AnyFollowersResponse>(HttpMethod.GET, this.baseUrl+"/{user_id}/followers.json", AnyFollowersResponse.class, _buildMap);
    return _drSpringAndroidSpiceRequest;
  }

  /**
   * GET ${baseUrl}/{user_id}/following.json
   */
  public DrSpringAndroidSpiceRequest<AnyFollowingResponse> following(final long userId) {
    // Mirrors followers, aimed at the following path.
    HashMap<String, Object> _buildMap = Requests.buildMap("user_id", userId);
    DrSpringAndroidSpiceRequest<AnyFollowingResponse> _drSpringAndroidSpiceRequest = new DrSpringAndroidSpiceRequest<AnyFollowingResponse>(HttpMethod.GET, this.baseUrl+"/{user_id}/following.json", AnyFollowingResponse.class, _buildMap);
    return _drSpringAndroidSpiceRequest;
  }

  /**
   * GET ${baseUrl}/{user_id}/following/{followed_user_id}/add.json
   */
  public DrSpringAndroidSpiceRequest<AnyStatusResponse> addFollower(final long userId, final long followedUserId, final String accessToken) {
    // Uses GET for the add; both ids match path placeholders.
    HashMap<String, Object> _buildMap = Requests.buildMap("user_id", userId, "followed_user_id", followedUserId, "access_token", accessToken);
    DrSpringAndroidSpiceRequest<AnyStatusResponse> _drSpringAndroidSpiceRequest = new DrSpringAndroidSpiceRequest<AnyStatusResponse>(HttpMethod.GET, this.baseUrl+"/{user_id}/following/{followed_user_id}/add.json", AnyStatusResponse.class, _buildMap);
    return _drSpringAndroidSpiceRequest;
  }

  /**
   * POST ${baseUrl}/{user_id}/following/add_all
   */
  public DrSpringAndroidSpiceRequest<AnyStatusResponse> addFollowers(final long userId, final List<Long> followedUserIds, final String accessToken) {
    // followedUserIds stays a List under "users"; an empty list is still non-null and is kept
    // rather than dropped.
    HashMap<String, Object> _buildMap = Requests.buildMap("user_id", userId, "users", followedUserIds, "access_token", accessToken);
    DrSpringAndroidSpiceRequest<AnyStatusResponse> _drSpringAndroidSpiceRequest = new DrSpringAndroidSpiceRequest<AnyStatusResponse>(HttpMethod.POST, this.baseUrl+"/{user_id}/following/add_all", AnyStatusResponse.class, _buildMap);
    return _drSpringAndroidSpiceRequest;
  }

  /**
   * DELETE ${baseUrl}/{user_id}/following/{followed_user_id}
   */
  public DrSpringAndroidSpiceRequest<AnyStatusResponse> deleteFollower(final long userId, final long followedUserId, final String accessToken) {
    // Same map as addFollower, sent as DELETE to a path without "add.json".
    HashMap<String, Object> _buildMap = Requests.buildMap("user_id", userId, "followed_user_id", followedUserId, "access_token", accessToken);
    DrSpringAndroidSpiceRequest<AnyStatusResponse> _drSpringAndroidSpiceRequest = new DrSpringAndroidSpiceRequest<AnyStatusResponse>(HttpMethod.DELETE, this.baseUrl+"/{user_id}/following/{followed_user_id}", AnyStatusResponse.class, _buildMap);
    return _drSpringAndroidSpiceRequest;
  }

  /**
   * POST ${baseUrl}/perks/poi
   */
  public DrSpringAndroidSpiceRequest<PoiResponse> poi(final double deviceLatitude, final double deviceLongitude, final String accessToken) {
    // The device coordinates become strings, so -73.25 becomes "-73.25"; no client id is added.
    HashMap<String, Object> _buildMap = Requests.buildMap("device_latitude", deviceLatitude, "device_longitude", deviceLongitude, "access_token", accessToken);
    DrSpringAndroidSpiceRequest<PoiResponse> _drSpringAndroidSpiceRequest = new DrSpringAndroidSpiceRequest<PoiResponse>(HttpMethod.POST, this.baseUrl+"/perks/poi", PoiResponse.class, _buildMap);
    return _drSpringAndroidSpiceRequest;
  }

  /**
   * GET ${baseUrl}/looks/{look_id}/toggle_favorite
   */
  public DrSpringAndroidSpiceRequest<VoidResponse> toggleFavoriteLook(final long lookId, final String accessToken) {
    // Same map as deleteLook, sent with GET to the toggle path.
    HashMap<String, Object> _buildMap = Requests.buildMap("look_id", lookId, "access_token", accessToken, "client_id", CLIENT_ID);
    DrSpringAndroidSpiceRequest<VoidResponse> _drSpringAndroidSpiceRequest = new DrSpringAndroidSpiceRequest<VoidResponse>(HttpMethod.GET, this.baseUrl+"/looks/{look_id}/toggle_favorite", VoidResponse.class, _buildMap);
    return _drSpringAndroidSpiceRequest;
  }

  /**
   * POST ${baseUrl}/{user_id}/bags/{bag}/{product_id}/add
   */
  public DrSpringAndroidSpiceRequest<VoidResponse> addToBag(final long userId, final long productId, final String bag, final String accessToken) {
    // bag is a String matching the {bag} placeholder; a null bag is dropped from the map, while
    // the two ids are stringified longs.
    HashMap<String, Object> _buildMap = Requests.buildMap("user_id", userId, "bag", bag, "product_id", productId, "access_token", accessToken);
    DrSpringAndroidSpiceRequest<VoidResponse> _drSpringAndroidSpiceRequest = new DrSpringAndroidSpiceRequest<VoidResponse>(HttpMethod.POST, this.baseUrl+"/{user_id}/bags/{bag}/{product_id}/add", VoidResponse.class, _buildMap);
    return _drSpringAndroidSpiceRequest;
  }

  /**
   * DELETE ${baseUrl}/{user_id}/bags/{bag}/{product_id}
   */
  public DrSpringAndroidSpiceRequest<VoidResponse> removeFromBag(final long userId, final long productId, final String bag, final String accessToken) {
    // Same map as addToBag, sent as DELETE to a path without the trailing "add".
    HashMap<String, Object> _buildMap = Requests.buildMap("user_id", userId, "bag", bag, "product_id", productId, "access_token", accessToken);
    DrSpringAndroidSpiceRequest<VoidResponse> _drSpringAndroidSpiceRequest = new DrSpringAndroidSpiceRequest<VoidResponse>(HttpMethod.DELETE, this.baseUrl+"/{user_id}/bags/{bag}/{product_id}", VoidResponse.class, _buildMap);
    return _drSpringAndroidSpiceRequest;
  }

  /**
   * POST ${baseUrl}/products/{product_id}/reviews/create
   */
  public DrSpringAndroidSpiceRequest<VoidResponse> createReview(final long productId, final float rating, final String review, final String accessToken) {
    // productId is sent as both "product_id" and "pid". rating, a float, becomes text such as
    // "4.5", and title is sent as an empty String on every call because buildMap keeps any
    // non-null String.
    HashMap<String, Object> _buildMap = Requests.buildMap("product_id", productId, "pid", productId, "access_token", accessToken, "rating", rating, "title", "", "review", review);
    DrSpringAndroidSpiceRequest<VoidResponse> _drSpringAndroidSpiceRequest = new DrSpringAndroidSpiceRequest<VoidResponse>(HttpMethod.POST, this.baseUrl+"/products/{product_id}/reviews/create", VoidResponse.class, _buildMap);
    return _drSpringAndroidSpiceRequest;
  }

  /**
   * DELETE ${baseUrl}/products/{product_id}/reviews/{review_id}
   */
  public DrSpringAndroidSpiceRequest<VoidResponse> deleteReview(final long productId, final long reviewId, final String accessToken) {
    // Both ids are keys named by the path placeholders; only the token goes beyond them.
    HashMap<String, Object> _buildMap = Requests.buildMap("product_id", productId, "review_id", reviewId, "access_token", accessToken);
    DrSpringAndroidSpiceRequest<VoidResponse> _drSpringAndroidSpiceRequest = new DrSpringAndroidSpiceRequest<VoidResponse>(HttpMethod.DELETE, this.baseUrl+"/products/{product_id}/reviews/{review_id}", VoidResponse.class, _buildMap);
    return _drSpringAndroidSpiceRequest;
  }

  /**
   * POST ${baseUrl}/password_recovery
   */
  public DrSpringAndroidSpiceRequest<VoidResponse> passwordRecovery(final String email) {
    // Only the email is sent, with no token or client id.
    HashMap<String, Object> _buildMap = Requests.buildMap("email", email);
    DrSpringAndroidSpiceRequest<VoidResponse> _drSpringAndroidSpiceRequest = new DrSpringAndroidSpiceRequest<VoidResponse>(HttpMethod.POST, this.baseUrl+"/password_recovery", VoidResponse.class, _buildMap);
    return _drSpringAndroidSpiceRequest;
  }

  /**
   * GET ${baseUrl}/people/power
   */
  public DrSpringAndroidSpiceRequest<AnyPeopleResponse> powerPrimpers() {
    // Empty map, as in onlinePerks.
    HashMap<String, Object> _buildMap = Requests.buildMap();
    DrSpringAndroidSpiceRequest<AnyPeopleResponse> _drSpringAndroidSpiceRequest = new DrSpringAndroidSpiceRequest<AnyPeopleResponse>(HttpMethod.GET, this.baseUrl+"/people/power", AnyPeopleResponse.class, _buildMap);
    return _drSpringAndroidSpiceRequest;
  }

  /**
   * GET ${baseUrl}/people/mavens
   */
  public DrSpringAndroidSpiceRequest<AnyPeopleResponse> makeupMavens() {
    // Empty map as well; only the path differs from powerPrimpers.
    HashMap<String, Object> _buildMap = Requests.buildMap();
    DrSpringAndroidSpiceRequest<AnyPeopleResponse> _drSpringAndroidSpiceRequest = new DrSpringAndroidSpiceRequest<AnyPeopleResponse>(HttpMethod.GET, this.baseUrl+"/people/mavens", AnyPeopleResponse.class, _buildMap);
    return _drSpringAndroidSpiceRequest;
  }

  /**
   * GET ${baseUrl}/people/brands
   */
  public DrSpringAndroidSpiceRequest<AnyPeopleResponse> beautyBrands() {
    // Empty map again, aimed at the brands people list.
    HashMap<String, Object> _buildMap = Requests.buildMap();
    DrSpringAndroidSpiceRequest<AnyPeopleResponse> _drSpringAndroidSpiceRequest = new DrSpringAndroidSpiceRequest<AnyPeopleResponse>(HttpMethod.GET, this.baseUrl+"/people/brands", AnyPeopleResponse.class, _buildMap);
    return _drSpringAndroidSpiceRequest;
  }

  /**
   * POST ${baseUrl}/people/by-email
   */
  public DrSpringAndroidSpiceRequest<AnyPeopleResponse> findByEmail(final List<String> emails) {
    // emails travels as a List under "emails".
    HashMap<String, Object> _buildMap = Requests.buildMap("emails", emails);
    DrSpringAndroidSpiceRequest<AnyPeopleResponse> _drSpringAndroidSpiceRequest = new DrSpringAndroidSpiceRequest<AnyPeopleResponse>(HttpMethod.POST, this.baseUrl+"/people/by-email", AnyPeopleResponse.class, _buildMap);
    return _drSpringAndroidSpiceRequest;
  }

  /**
   * POST ${baseUrl}/people/find_primper
   */
  public DrSpringAndroidSpiceRequest<AnyPeopleResponse> findPrimper(final String q) {
    // q is the only entry, so a null q leaves the map empty.
    HashMap<String, Object> _buildMap = Requests.buildMap("q", q);
    DrSpringAndroidSpiceRequest<AnyPeopleResponse> _drSpringAndroidSpiceRequest = new DrSpringAndroidSpiceRequest<AnyPeopleResponse>(HttpMethod.POST, this.baseUrl+"/people/find_primper", AnyPeopleResponse.class, _buildMap);
    return _drSpringAndroidSpiceRequest;
  }

  /**
   * POST ${baseUrl}/products/brands
   */
  public DrSpringAndroidSpiceRequest<AnyBrandsResponse> brands() {
    // POST whose map holds only the client id.
    HashMap<String, Object> _buildMap = Requests.buildMap("client_id", CLIENT_ID);
    DrSpringAndroidSpiceRequest<AnyBrandsResponse> _drSpringAndroidSpiceRequest = new DrSpringAndroidSpiceRequest<AnyBrandsResponse>(HttpMethod.POST, this.baseUrl+"/products/brands", AnyBrandsResponse.class, _buildMap);
    return _drSpringAndroidSpiceRequest;
  }

  /**
   * GET ${baseUrl}/looks/{id}/flags/create
   */
  public DrSpringAndroidSpiceRequest<AnyStatusResponse> reportLook(final long id, final String accessToken) {
    // Uses GET; id is the key named by the {id} placeholder.
    HashMap<String, Object> _buildMap = Requests.buildMap("id", id, "access_token", accessToken);
    DrSpringAndroidSpiceRequest<AnyStatusResponse> _drSpringAndroidSpiceRequest = new DrSpringAndroidSpiceRequest<AnyStatusResponse>(HttpMethod.GET, this.baseUrl+"/looks/{id}/flags/create", AnyStatusResponse.class, _buildMap);
    return _drSpringAndroidSpiceRequest;
  }

  /**
   * POST ${baseUrl}/{uid}/device/{did}
   */
  public DrSpringAndroidSpiceRequest<AnyStatusResponse> registerDevice(final long userId, final String deviceId) {
    // os_type is fixed to "android". uid and did are the names of the path placeholders, and
    // userId becomes its decimal string.
    HashMap<String, Object> _buildMap = Requests.buildMap("uid", userId, "did", deviceId, "os_type", "android");
    DrSpringAndroidSpiceRequest<AnyStatusResponse> _drSpringAndroidSpiceRequest = new DrSpringAndroidSpiceRequest<AnyStatusResponse>(HttpMethod.POST, this.baseUrl+"/{uid}/device/{did}", AnyStatusResponse.class, _buildMap);
    return _drSpringAndroidSpiceRequest;
  }

  /**
   * Turns alternating key, value arguments into a map. Keys must sit at even positions. A
   * non-String key with a non-null value throws ClassCastException, and an odd argument count
   * throws ArrayIndexOutOfBoundsException when the last key looks for its value. A repeated key
   * keeps the later value. Example: buildMap("cid", 7L, "q", null, "ids", list) gives {cid="7",
   * ids=list}.
   */
  private static HashMap<String, Object> buildMap(final Object... argKeyAndValues) {
    // A new map on each call, so each request gets its own.
    final HashMap<String, Object> args = CollectionLiterals.<String, Object>newHashMap();
    final Procedures.Procedure2<Object, Integer> _function = new Procedures.Procedure2<Object, Integer>() {
      // Called once for each argument with its zero-based position, so values are visited too;
      // their positions return right away.
      public void apply(final Object key, final Integer idx) {
        // keys sit at even positions, each followed by its value
        int _modulo = ((idx).intValue() % 2);
        boolean _isValue = (_modulo != 0);
        if (_isValue) {
          return;
        }
        // Looks one slot ahead for the value belonging to this key.
        Object value = argKeyAndValues[((idx).intValue() + 1)];
        boolean _notEquals_1 = (!Objects.equal(value, null));
        // Stringify only a non-null value that is not a String, Map or List: numbers and Booleans
        // go through toString, while text, nested maps and lists keep their types.
        boolean _xifexpression = false;
        if (_notEquals_1) {
          boolean _xifexpression_1 = false;
          if ((!(value instanceof String))) {
            boolean _xifexpression_2 = false;
            if ((!(value instanceof Map<?, ?>))) {
              boolean _xifexpression_3 = false;
              if ((!(value instanceof List<?>))) {
                _xifexpression_3 = true;
              }
              _xifexpression_2 = _xifexpression_3;
            }
            _xifexpression_1 = _xifexpression_2;
          }
          _xifexpression = _xifexpression_1;
        }
        if (_xifexpression) {
          // For example, Long 42 becomes "42", Double 40.5 becomes "40.5" and Boolean true becomes
          // "true".
          value = value.toString();
        }
        // Null values are skipped, so a null argument leaves the key absent instead of present
        // with null.
        boolean _notEquals_2 = (!Objects.equal(value, null));
        if (_notEquals_2) {
          args.put(((String) key), value);
        }
      }
    };
    // doWrapArray presents the varargs array as an Iterable so the indexed forEach walks it in
    // order; with no arguments nothing runs and the empty map is returned.
    IterableExtensions.<Object>forEach(((Iterable<Object>)Conversions.doWrapArray(argKeyAndValues)), _function);
    return args;
  }
}
