package com.elraro.system.version;

public class ModuleInfo
{
    public String bag_name = null;
    public String module_version = null;
    
    public ModuleInfo(String pkgName, String version)
    {
        bag_name = pkgName;
        module_version = version;
    }
}
