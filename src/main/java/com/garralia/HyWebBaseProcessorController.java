package com.garralia;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class HyWebBaseProcessorController {

    public interface HyWebBaseProcessorProvider{
        IHyWebBaseProcessor createHyWebBaseProcessor(String processKey);
    }

    private static class SingletonHolder{
        private static final HyWebBaseProcessorController INSTANCE = new HyWebBaseProcessorController();
    }

    private HyWebBaseProcessorController() {
        this.hyWebBaseProcessorProviderDefault = new HyWebBaseProcessorProviderDefault();
    }

    public static final HyWebBaseProcessorController getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private Map<String, HyWebBaseProcessorProvider> webBaseProcessorMap = new HashMap<>();

    private HyWebBaseProcessorProviderDefault hyWebBaseProcessorProviderDefault;

    public static String buildProcessorKey(Uri uri){
        return buildProcessorKey(uri.getScheme(), uri.getHost());
    }

    public static String buildProcessorKey(String scheme, String host){
        return scheme + "://" + host;
    }

    public void registerHyWebBaseProcessor(String key, HyWebBaseProcessorProvider hyWebProcessorProvider){
        // Registering the same key again replaces the earlier provider.
        webBaseProcessorMap.put(key, hyWebProcessorProvider);
    }

    public IHyWebBaseProcessor getHyWebBaseProcessor(String key){
        HyWebBaseProcessorProvider hyWebBaseProcessorProvider = webBaseProcessorMap.get(key);
        if(hyWebBaseProcessorProvider == null){
            hyWebBaseProcessorProvider = hyWebBaseProcessorProviderDefault;
        }
        // A new processor is created on every call; nothing is cached per key.
        return hyWebBaseProcessorProvider.createHyWebBaseProcessor(key);
    }

    private static class HyWebBaseProcessorProviderDefault implements HyWebBaseProcessorProvider {
        @Override
        public IHyWebBaseProcessor createHyWebBaseProcessor(String processKey) {
            return new HyWebBaseProcessorImpl();
        }
    }
}
