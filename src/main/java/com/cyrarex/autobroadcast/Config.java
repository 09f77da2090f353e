/*
 * Holds a YAML file in memory as a tree of maps addressed by dotted paths such as a.b.c. get walks
 * the path one key at a time, and set writes into the map named by all but the last key, so
 * createSection must make each parent first. saveConfig writes the whole tree back in block style.
 */
package com.cyrarex.autobroadcast;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/**
 * A YAML file; a path joins section keys with dots.
 */
public class Config {

  private File file;
  private Map<Object, Object> root;

  public Config(File file){
    this.file = file;
    reloadConfig();
  }

  public boolean contains(String path){
    return get(path) != null;
  }

  /**
   * The section that holds the path must already be there, as createSection makes it.
   */
  @SuppressWarnings("unchecked")
  public void set(String path, Object value){
    int dot = path.lastIndexOf('.');
    // For a.b.c the parent is a.b and the key is c; with no dot, substring(dot + 1) is
    // substring(0), so the whole path becomes a key in the root.
    Map<Object, Object> section = dot < 0 ? this.root : (Map<Object, Object>) get(path.substring(0, dot));
    // Reusing a matching key replaces an entry YAML read as the number 5, instead of adding a text
    // key "5" beside it.
    section.put(key(section, path.substring(dot + 1)), value);
  }

  public void createSection(String path){
    set(path, new LinkedHashMap<Object, Object>());
  }

  public int getInt(String path){
    Object value = get(path);
    // Missing or non-numeric values give 0, and 2.7 is cut to 2.
    return value instanceof Number ? ((Number) value).intValue() : 0;
  }

  public List<String> getStringList(String path){
    List<String> list = new ArrayList<String>();
    Object value = get(path);
    if (value instanceof List) {
      for (Object item : (List<?>) value) {
        // Items become text, so 5 gives "5"; a missing or non-list value leaves the list empty.
        list.add(String.valueOf(item));
      }
    }
    return list;
  }

  public void saveConfig(){
    this.file.getParentFile().mkdirs();
    DumperOptions options = new DumperOptions();
    options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
    try (Writer writer = Files.newBufferedWriter(this.file.toPath())) {
      new Yaml(options).dump(this.root, writer);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  /**
   * Reads the file again; what was only set in memory is dropped.
   */
  public void reloadConfig(){
    this.root = new LinkedHashMap<Object, Object>();
    if (this.file.exists()) {
      try (Reader reader = Files.newBufferedReader(this.file.toPath())) {
        Map<Object, Object> root = new Yaml().load(reader);
        // An empty file loads as null and keeps the empty map.
        if (root != null) {
          this.root = root;
        }
      } catch (IOException e) {
        throw new UncheckedIOException(e);
      }
    }
  }

  private Object get(String path){
    Object value = this.root;
    for (String key : path.split("\\.")) {
      // A missing key or a plain value part way along the path ends the walk with null.
      if (!(value instanceof Map)) {
        return null;
      }
      value = ((Map<?, ?>) value).get(key((Map<?, ?>) value, key));
    }
    return value;
  }

  /**
   * Keys are matched by their text, as YAML reads an unquoted key such as 5 as a number.
   */
  private Object key(Map<?, ?> section, String key){
    for (Object existing : section.keySet()) {
      if (String.valueOf(existing).equals(key)) {
        return existing;
      }
    }
    return key;
  }

}
