/*
 * Configures the RoboSpice background service that runs network requests. It builds a Spring
 * RestTemplate on Apache HttpComponents with Gson as its only message converter, and it caches
 * results through a Gson-based persister.
 */
package com.velvavex.android.core;

import android.app.Application;
import android.app.Notification;

import com.octo.android.robospice.SpringAndroidSpiceService;
import com.octo.android.robospice.persistence.CacheManager;
import com.octo.android.robospice.persistence.springandroid.json.gson.GsonObjectPersisterFactory;

import org.eclipse.xtext.xbase.lib.CollectionLiterals;
import org.eclipse.xtext.xbase.lib.Exceptions;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public class RequestService extends SpringAndroidSpiceService {
  
  @Override
  public RestTemplate createRestTemplate() {
    HttpComponentsClientHttpRequestFactory factory = new HttpComponentsClientHttpRequestFactory();
    RestTemplate template = new RestTemplate(factory); 
    HttpMessageConverter<?> jsonMessageConverter = new GsonHttpMessageConverter();
    // Replacing the converter list leaves Gson as the only converter, so request and response
    // bodies are handled as JSON.
    template.setMessageConverters(CollectionLiterals.<HttpMessageConverter<?>>newArrayList(jsonMessageConverter));
    return template;
  }
  
  @Override
  public CacheManager createCacheManager(final Application app) {
    try {
      final GsonObjectPersisterFactory factory = new GsonObjectPersisterFactory(app);
      // Cache writes happen asynchronously, so a read right after a save may not yet see the new
      // entry.
      factory.setAsyncSaveEnabled(true);
      final CacheManager manager = new CacheManager();
      manager.addPersister(factory);
      return manager;
    } catch (Throwable t) {
      // Rethrows any failure unchecked, with its original type, so the override needs no throws
      // clause.
      throw Exceptions.sneakyThrow(t);
    }
  }
  
  @Override
  public Notification createDefaultNotification() {
    return null;
  }
}
