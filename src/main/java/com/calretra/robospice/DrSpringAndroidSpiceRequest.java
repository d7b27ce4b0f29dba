package com.calretra.robospice;

import android.net.Uri;

import com.google.common.base.Objects;
import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;

import java.net.URI;
import java.util.List;
import java.util.Map;

import org.eclipse.xtext.xbase.lib.MapExtensions;
import org.eclipse.xtext.xbase.lib.Procedures.Procedure2;
import org.springframework.http.HttpMethod;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.web.client.HttpMessageConverterExtractor;
import org.springframework.web.util.UriTemplate;

@SuppressWarnings("all")
public class DrSpringAndroidSpiceRequest<R extends Object> extends SpringAndroidSpiceRequest<R> {
  private final HttpMethod httpMethod;
  
  private final Class<R> responseClass;
  
  private final Map<String,Object> args;
  
  private final String urlTemplate;
  
  private final String url;
  
  private final String cacheKey;
  
  /**
   * DrSpringAndroidSpiceRequest sends GET, POST and DELETE requests with url parameterization.
   * The expansion of the URI template is handled by Spring.
   * For every method except POST the args are also appended to the url as query parameters;
   * for POST the args are sent as the request content.
   * 
   * The resulting url and the args are used for calculation of the cache key along with the API version,
   * so updating the API version invalidates previously cached records.
   */
  public DrSpringAndroidSpiceRequest(final HttpMethod httpMethod, final String urlTemplate, final Class<R> responseClass, final Map<String,Object> args) {
    super(responseClass);
    this.httpMethod = httpMethod;
    this.responseClass = responseClass;
    this.urlTemplate = urlTemplate;
    this.args = args;
    // Template variables are filled from args by name, e.g. "/users/{id}" with id=7 gives
    // "/users/7".
    final UriTemplate urlTemplate_1 = new UriTemplate(urlTemplate);
    final URI uri = urlTemplate_1.expand(args);
    String _aSCIIString = uri.toASCIIString();
    Uri _parse = Uri.parse(_aSCIIString);
    final Uri.Builder urlBuilder = _parse.buildUpon();
    // Every arg, including those already used by the template, is added as a query parameter for
    // non-POST methods, e.g. "/users/7?id=7".
    boolean _notEquals = (!Objects.equal(httpMethod, HttpMethod.POST));
    if (_notEquals) {
      final Procedure2<String,Object> _function = new Procedure2<String,Object>() {
        public void apply(final String k, final Object v) {
          String s = null;
          // A null value is passed as a null query value rather than the string "null".
          if (v!=null) {
            s=v.toString();
          }
          urlBuilder.appendQueryParameter(k, s);
        }
      };
      MapExtensions.<String, Object>forEach(args, _function);
    }
    Uri _build = urlBuilder.build();
    String _string = _build.toString();
    this.url = _string;
    // Computed once here so the cache key stays the same for the life of the request.
    String _createCacheKey = DrSpringAndroidSpiceRequest.createCacheKey(this.url, args);
    this.cacheKey = _createCacheKey;
  }
  
  @Override
  public R loadDataFromNetwork() throws Exception {
    // Methods other than GET, POST and DELETE, or a null method, return null without making any
    // call.
    R _switchResult = null;
    if (this.httpMethod != null) {
      switch (this.httpMethod) {
        case GET:
          Object _forObject = this.getRestTemplate().getForObject(this.url, this.responseClass);
          _switchResult = ((R) _forObject);
          break;
        case POST:
          // For POST the args map itself is the request body; the url has no query parameters
          // added.
          Object _postForObject = this.getRestTemplate().postForObject(this.url, this.args, this.responseClass);
          _switchResult = ((R) _postForObject);
          break;
        case DELETE:
          final List<HttpMessageConverter<?>> messageConverters = this.getRestTemplate().getMessageConverters();
          final HttpMessageConverterExtractor<R> responseExtractor = new HttpMessageConverterExtractor<R>(this.responseClass, messageConverters);
          // Spring's delete() discards the response, so execute() with an extractor is used to
          // read the body of a DELETE.
          Object _execute = this.getRestTemplate().<R>execute(this.url, HttpMethod.DELETE, null, responseExtractor);
          _switchResult = ((R) _execute);
          break;
        default:
          break;
      }
    }
    return _switchResult;
  }
  
  public String getCacheKey() {
    return this.cacheKey;
  }
  
  public Class<R> getResponseClass() {
    return this.responseClass;
  }
  
  /**
   * Rebuilds from the same inputs, so the copy gets an identical url and cache key.
   */
  public DrSpringAndroidSpiceRequest<R> duplicate() {
    DrSpringAndroidSpiceRequest<R> _drSpringAndroidSpiceRequest = new DrSpringAndroidSpiceRequest<R>(this.httpMethod, this.urlTemplate, this.responseClass, this.args);
    return _drSpringAndroidSpiceRequest;
  }
  
  /**
   * The cache key is built from the hash of the URL, the API version and, for every arg,
   * its key and the hash of its value, separated by "|".
   * The URL is built in the constructor from the template and args
   */
  private static String createCacheKey(final String url, final Map<String,Object> args) {
    // Only the url's hash is used, so two different urls with the same hash share this part of the
    // key.
    final String s_url = Integer.valueOf(url.hashCode()).toString();
    final StringBuilder sb = new StringBuilder(s_url);
    StringBuilder _append = sb.append("|");
    // Changing this version string gives every request a new key, so older cached entries are no
    // longer read.
    _append.append("v4");
    final Procedure2<String,Object> _function = new Procedure2<String,Object>() {
      public void apply(final String k, final Object v) {
        StringBuilder _append = sb.append(k);
        StringBuilder _append_1 = _append.append(":");
        // A null arg value counts as hash 0, as the constructor accepts null values.
        int _hashCode = (v == null ? 0 : v.hashCode());
        StringBuilder _append_2 = _append_1.append(Integer.valueOf(_hashCode));
        _append_2.append("|");
      }
    };
    MapExtensions.<String, Object>forEach(args, _function);
    // Drops the trailing "|" after the final arg; with no args there is none, and "v4" stays whole.
    int _length = sb.length();
    int _minus = (_length - 1);
    if (!args.isEmpty()) sb.setLength(_minus);
    return sb.toString();
  }
}
