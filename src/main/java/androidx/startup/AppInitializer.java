/*
 * Discovers startup tasks declared as metadata on InitializationProvider and creates each one
 * after its dependencies, keeping one result per class. discoverAndInitialize looks up the
 * provider's metadata inside a trace section and hands the Bundle to discoverComponents. That
 * method adds each key whose value equals the androidx_startup string and whose class is a
 * StartupInitializer to discovered, then runs doInitialize on each. doInitialize builds a task
 * through its no-argument constructor, initializes its dependencies recursively, calls create and
 * records the result in instances, using an initializing set to detect cycles. getOrCreate and
 * initialize reach the same path under LOCK, so later requests reuse cached results.
 */
package androidx.startup;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brilalix.sail.startup.StartupInitializer;
import com.brilalix.sail.trace.TraceHelper;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 功能：自动初始化管理(整体流程为【发现初始化任务】--->【创建初始化任务】--->【执行任务】)
 */
@SuppressWarnings("unchecked")
public final class AppInitializer {
    /**
     * Guards both the lazy creation of the singleton in getInstance and the whole of each
     * getOrCreate call.
     */
    public static final Object LOCK = new Object();

    /**
     * Volatile so that a thread passing the unsynchronized null check in getInstance sees an
     * object fully built by another thread.
     */
    public static volatile AppInitializer instance;

    @SuppressLint("StaticFieldLeak")
    public final Context context;

    /**
     * Only grows; each discoverComponents call re-runs doInitialize over its whole contents, where
     * classes already in instances just return their cached result.
     */
    public final Set<Class<? extends StartupInitializer<?>>> discovered;

    /**
     * Maps each created task class to what its create returned; doInitialize tests membership with
     * containsKey, so even a null result marks the class as done.
     */
    public final Map<Class<?>, Object> instances;

    /**
     * 功能：构造函数
     */
    public AppInitializer(@NonNull Context context) {
        // Keeping the application context rather than the one passed in means this long-lived
        // singleton holds no reference to a shorter-lived Activity or Service context.
        this.context = context.getApplicationContext();
        //已经发现（扫描）的所有初始化任务
        this.discovered = new HashSet<>();
        //创建的所有任务（已经执行）
        this.instances = new HashMap<>();
    }

    /**
     * 功能：获取该类的一个唯一实例
     */
    @NonNull
    public static AppInitializer getInstance(@NonNull Context context) {
        // Double-checked locking: the context given on the first call builds the instance, and
        // contexts passed on later calls are ignored.
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new AppInitializer(context);
                }
            }
        }
        return instance;
    }

    /**
     * 功能：通过PackageManager获取ContentProvider的元数据（Metadata），并从中获取初始化任务的信息，然后调用
     * discoverComponents() 方法进行初始化
     */
    public void discoverAndInitialize() {
        try {
            //动态打点
            TraceHelper.beginSection("Startup");
            //构造组件类名
            ComponentName provider = new ComponentName(context.getPackageName(), InitializationProvider.class.getName());
            //获取组件信息以及组件数据（元数据）
            ProviderInfo providerInfo = context.getPackageManager().getProviderInfo(provider, PackageManager.GET_META_DATA);
            //获取元数据
            Bundle metadata = providerInfo.metaData;
            //发现初始化任务组件
            discoverComponents(metadata);
        } catch (PackageManager.NameNotFoundException exception) {
            // NameNotFoundException means the package manager has no InitializationProvider entry
            // for this package name; it is rethrown unchecked as StartupException.
            throw new StartupException(exception);
        } finally {
            //动态打点
            TraceHelper.endSection();
        }
    }

    /**
     * 功能：发现初始化任务组件
     *
     * @param metadata 组件元数据
     * discoverComponents() 方法通过读取Bundle中的信息来发现初始化任务组件。具体来说，它会根据Bundle中包含的键值对来判断哪些组件是需要进行初始化的，
     * 然后通过调用相应的方法来进行初始化。
     */
    public void discoverComponents(@Nullable Bundle metadata) {
        //组件标识 (判断标识值是否为【R.string.androidx_startup】)
        String prefix = context.getString(R.string.androidx_startup);
        //元数据不为空的情况下
        if (metadata != null) {
            // One initializing set is shared by all the top-level doInitialize calls in the loop
            // below; each successful call removes its class again, so the set holds only the chain
            // currently being built.
            try {
                //创建一个HashSet，用于存储正在初始化的组件
                Set<Class<?>> initializing = new HashSet<>();
                //遍历Bundle中的所有键
                for (String key : metadata.keySet()) {
                    //如果Bundle中的值和前缀相等，说明这是一个需要初始化的组件
                    if (prefix.equals(metadata.getString(key, null))) {
                        //获取组件的类对象
                        Class<?> component = Class.forName(key);
                        //如果组件是StartupInitializer的子类，则将其加入到discovered集合中
                        if (StartupInitializer.class.isAssignableFrom(component)) {
                            // The unchecked cast rests on the isAssignableFrom test above; keys
                            // naming other classes are skipped, while a key naming no loadable
                            // class raises ClassNotFoundException.
                            discovered.add((Class<? extends StartupInitializer<?>>) component);
                        }
                    }
                }
                //执行组件初始化
                for (Class<? extends StartupInitializer<?>> component : discovered) {
                    doInitialize(component, initializing);
                }
            } catch (ClassNotFoundException exception) {
                //组件类未找到异常
                throw new StartupException(exception);
            }
        }
    }

    /**
     * 功能：获取或创建组件
     *
     * Object getOrCreate(Class<?> component) 方法是一个获取或创建组件对象的方法。它的作用是根据给定的组件类，从instances集合中获取已经初始化的组件，
     * 如果instances集合中没有，则通过doInitialize方法进行组件初始化，并将初始化的组件对象添加到instances集合中。
     */
    public Object getOrCreate(@NonNull Class<?> component) {
        // Holding LOCK through lookup and creation keeps two threads that both go through
        // getOrCreate from creating the same component twice.
        synchronized (LOCK) {
            //从instances集合中获取已经初始化的组件对象
            Object instance = instances.get(component);
            //如果instance为null，则说明该组件还没有被初始化
            if (instance == null) {
                //使用doInitialize方法进行组件的初始化，并将初始化后的结果返回
                instance = doInitialize(component, new HashSet<>());
            }
            return instance;
        }
    }

    /**
     * 功能：组件初始化(一个一个的初始化，因为不同的组件功能不同)
     *
     * 这个 doInitialize 方法，它的作用是初始化指定的 StartupInitializer 组件，并将其返回。
     */
    public final @NonNull Object doInitialize(Class<?> component, Set<Class<?>> initializing) {
        //是否启用追踪
        boolean traceEnabled = TraceHelper.isEnabled();
        try {
            //动态打点
            if (traceEnabled) {
                TraceHelper.beginSection(component.getSimpleName());
            }
            //如果当前组件已经在初始化过程中，则抛出异常
            if (initializing.contains(component)) {
                // Example: A lists B and B lists A; doInitialize(A) marks A, recurses into B, B
                // recurses into A, and A is found still marked. Thrown inside the caller's try, it
                // reaches the outside wrapped in StartupException.
                String message = String.format("Cannot initialize %s. Cycle detected.", component.getName());
                throw new IllegalStateException(message);
            }
            Object result;
            //如果instances中已经存在该组件的实例，则直接返回
            if (!instances.containsKey(component)) {
                @SuppressWarnings("unchecked")
                //当前初始化的组件添加到 initializing中
                Class<? extends StartupInitializer<?>> iClass = (Class<? extends StartupInitializer<?>>) component;
                // Marking the class before walking its dependencies is what lets a dependency
                // chain that leads back here hit the cycle check.
                initializing.add(iClass);
                //初始化
                try {
                    //获取无参构造函数
                    Constructor<?> ctor = component.getDeclaredConstructor();
                    //通过无参构造函数创建组件实例
                    StartupInitializer<?> initializer = (StartupInitializer<?>) ctor.newInstance();
                    //获取该任务的依赖任务
                    List<Class<? extends StartupInitializer<?>>> dependencies = initializer.dependencies();
                    //如果该任务存在依赖任务，则先循环将依赖任务【初始化】
                    if (!dependencies.isEmpty()) {
                        for (Class<?> dependency : dependencies) {
                            //如果该依赖任务没有被【初始化】过，则执行【初始化】逻辑
                            if (!instances.containsKey(dependency)) {
                                // Dependencies run in list order and their results are not handed
                                // to create; they are only guaranteed to be in instances before
                                // create runs.
                                doInitialize(dependency, initializing);
                            }
                        }
                    }
                    //依赖任务【初始化】完成后，再【初始化】当前任务:初始化逻辑放在组件自身
                    Object instance = initializer.create(context);
                    //从正在初始化集合中移除
                    initializing.remove(iClass);
                    //将创建的示例添加到 instances 集合中
                    instances.put(iClass, instance);
                    //记录结果
                    result = instance;
                } catch (Throwable throwable) {
                    // Any failure here, such as a class without an accessible no-argument
                    // constructor, an exception from create or a nested StartupException, is
                    // wrapped again as StartupException.
                    throw new StartupException(throwable);
                }
            } else {
                //需要被【初始化】的任务已经在instances中，则直接获取该实例返回即可
                result = instances.get(component);
            }
            return result;
        } finally {
            //动态打点活动
            TraceHelper.endSection();
        }
    }

    //组件初始化
    public Object initialize(@NonNull Class<?> component) {
        // Goes through getOrCreate, so the same lock and cache apply as for manifest-discovered
        // tasks.
        return getOrCreate(component);
    }

    //组件是否被发现 存在于已经发现该组件的任务集合中
    public boolean isDiscovered(@NonNull Class<?> component) {
        // Reflects only classes found in manifest metadata, not ones created through initialize.
        return discovered.contains(component);
    }
}
